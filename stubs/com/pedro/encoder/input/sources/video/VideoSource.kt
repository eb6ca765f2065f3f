// Stand-in for RootEncoder's com.pedro.encoder.input.sources.video.VideoSource (not served).
package com.pedro.encoder.input.sources.video

import android.graphics.SurfaceTexture

abstract class VideoSource {
    abstract fun create(width: Int, height: Int, fps: Int, rotation: Int): Boolean
    abstract fun start(surfaceTexture: SurfaceTexture)
    abstract fun stop()
    abstract fun release()
    abstract fun isRunning(): Boolean
}
