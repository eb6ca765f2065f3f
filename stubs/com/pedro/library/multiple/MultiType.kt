// Stand-in for RootEncoder's com.pedro.library.multiple.MultiType (not served).
package com.pedro.library.multiple

enum class MultiType { RTMP, RTSP, SRT, UDP }
