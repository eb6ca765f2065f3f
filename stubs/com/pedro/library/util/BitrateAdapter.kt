// Stand-in for RootEncoder's com.pedro.library.util.BitrateAdapter (not served): its listener.
package com.pedro.library.util

class BitrateAdapter {
    interface Listener {
        fun onBitrateAdapted(bitrate: Int)
    }
}
