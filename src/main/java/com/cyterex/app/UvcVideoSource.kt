/*
 * Feeds the UVC preview into the encoder's SurfaceTexture. create adopts UvcInput's previewSize,
 * or the requested size if there is none, and succeeds only when the input is READY. start wraps
 * the texture in a Surface of that size, attaches it to the helper and starts the preview. stop
 * and release detach and free it, so create must run before start for the sizes to apply.
 */
package com.cyterex.app

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import com.pedro.encoder.input.sources.video.VideoSource

/**
 * Pedro VideoSource som henter frames fra [UvcInput]s UVCAndroid-preview og mater dem til
 * koderen via overflaten. Oppløsningen settes til den valgte UVC-størrelsen når den finnes.
 */
class UvcVideoSource(private val input: UvcInput) : VideoSource() {

    private var surface: Surface? = null

    @Volatile
    private var running = false

    override fun create(width: Int, height: Int, fps: Int, rotation: Int): Boolean {
        val s = input.previewSize
        this.width = s?.width ?: width
        this.height = s?.height ?: height
        this.fps = fps
        // fps always comes from the caller, not from the UVC size.
        return input.state.value == UvcState.READY
    }

    override fun isRunning(): Boolean = running

    override fun release() {
        stop()
        try {
            surface?.release()
        } catch (_: Exception) { }
        surface = null
    }

    override fun start(surfaceTexture: SurfaceTexture) {
        // With no helper, this returns without setting running or creating a surface.
        val h = input.helper ?: return
        surfaceTexture.setDefaultBufferSize(width, height)
        val s = Surface(surfaceTexture)
        surface = s
        try {
            h.addSurface(s, false)
            h.startPreview()
            // running becomes true only if both calls succeed. After a failure the surface stays
            // assigned until stop or release frees it.
            running = true
        } catch (e: Exception) {
            Log.e("OneTapUvc", "start: ${e.javaClass.simpleName}")
        }
    }

    override fun stop() {
        running = false
        try {
            // The surface is removed before the preview stops. A separate try below ensures the
            // surface is still released if either call throws.
            surface?.let { s -> input.helper?.removeSurface(s) }
            input.helper?.stopPreview()
        } catch (_: Exception) { }
        try {
            surface?.release()
        } catch (_: Exception) { }
        surface = null
    }
}
