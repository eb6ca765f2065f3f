// Stand-in for RootEncoder's com.pedro.library.util.streamclient.StreamBaseClient (not served): one
// output's counters, which the MultiStream stand-in keeps from what that output really sends. Its
// plain encoder makes no frames, so none is ever dropped.
package com.pedro.library.util.streamclient

import java.util.concurrent.atomic.AtomicLong

class StreamBaseClient {
    internal val bytesSend = AtomicLong()

    fun getBytesSend(): Long = bytesSend.get()
    fun getDroppedVideoFrames(): Long = 0L
    fun getDroppedAudioFrames(): Long = 0L
}
