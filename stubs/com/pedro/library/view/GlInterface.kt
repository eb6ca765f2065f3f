// Stand-in for RootEncoder's com.pedro.library.view.GlInterface (not served): the GL view's controls the code calls.
package com.pedro.library.view

interface GlInterface {
    fun muteVideo()
    fun unMuteVideo()
}
