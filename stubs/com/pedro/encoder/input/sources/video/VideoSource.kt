// Stand-in for RootEncoder's com.pedro.encoder.input.sources.video.VideoSource (not served).
package com.pedro.encoder.input.sources.video

import android.graphics.SurfaceTexture

abstract class VideoSource {
    // Size and rate the source was created with; subclasses set them.
    @JvmField protected var width = 0
    @JvmField protected var height = 0
    @JvmField protected var fps = 0
    fun setWidth(w: Int) { width = w }
    fun setHeight(h: Int) { height = h }
    fun setFps(f: Int) { fps = f }
    abstract fun create(width: Int, height: Int, fps: Int, rotation: Int): Boolean
    abstract fun start(surfaceTexture: SurfaceTexture)
    abstract fun stop()
    abstract fun release()
    abstract fun isRunning(): Boolean
}
