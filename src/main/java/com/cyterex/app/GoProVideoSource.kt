/*
 * Supplies the encoder a fixed-size video input from an external producer. create reports the
 * constructor dimensions, and start wraps the encoder's SurfaceTexture in a new Surface, hands it
 * to the callback, then frees any previous Surface. release frees the current one.
 */
package com.cyterex.app

import android.graphics.SurfaceTexture
import android.view.Surface
import com.pedro.encoder.input.sources.video.VideoSource

/** [VideoSource] that hands the encoder's input [Surface] to [onSurfaceReady]. */
class GoProVideoSource(private val vWidth: Int,
                       private val vHeight: Int,
                       private val onSurfaceReady: (Surface) -> Unit
) : VideoSource() {

    @Volatile
    private var run = false
    private var surface: Surface? = null

    override fun create(width: Int,
                        height: Int,
                        fps: Int,
                        rotation: Int
    ): Boolean {
        // The requested width and height are ignored; only fps is taken from the caller.
        setWidth(vWidth)
        setHeight(vHeight)
        setFps(fps)
        return true
    }

    override fun isRunning(): Boolean {
        return this.run
    }

    override fun release() {
        runCatching { surface?.release() }
        surface = null
    }

    override fun start(surfaceTexture: SurfaceTexture) {
        // The buffer size is set so frames drawn into the Surface match the fixed dimensions.
        surfaceTexture.setDefaultBufferSize(this.vWidth, this.vHeight)
        val old = surface
        val s = Surface(surfaceTexture).also { surface = it }
        this.run = true
        onSurfaceReady(s)
        // The old Surface is released only after the callback has received the new one; release
        // errors are ignored.
        runCatching { old?.release() } // the decoder draws into the new surface now
    }

    /**
     * Only clears the flag; the Surface stays allocated until release or the next start.
     */
    override fun stop() {
        this.run = false
    }
}
