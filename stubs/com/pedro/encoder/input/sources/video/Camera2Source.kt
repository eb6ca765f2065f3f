// Stand-in for RootEncoder's com.pedro.encoder.input.sources.video.Camera2Source (not served):
// a plain camera with a back ("0") and a front ("1") lens, zoom and a torch; it delivers no frames.
package com.pedro.encoder.input.sources.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Range

class Camera2Source(@Suppress("UNUSED_PARAMETER") context: Context) : VideoSource() {
    private var running = false
    private var cameraId = "0"
    private var zoom = 1f
    private var lantern = false

    override fun create(width: Int, height: Int, fps: Int, rotation: Int): Boolean = true
    override fun start(surfaceTexture: SurfaceTexture) { running = true }
    override fun stop() { running = false; lantern = false }
    override fun release() = stop()
    override fun isRunning(): Boolean = running

    fun camerasAvailable(): Array<String> = arrayOf("0", "1")
    fun getCurrentCameraId(): String = cameraId
    fun isFrontCamera(): Boolean = cameraId == "1"
    fun switchCamera() = openCameraId(if (isFrontCamera()) "0" else "1")
    fun openCameraId(id: String) {
        require(id in camerasAvailable()) { "camera $id not found" }
        cameraId = id; zoom = 1f; lantern = false
    }
    fun getZoomRange(): Range<Float> = Range(1f, 8f)
    fun getZoom(): Float = zoom
    fun setZoom(level: Float) { zoom = getZoomRange().clamp(level) }
    fun isLanternEnabled(): Boolean = lantern
    // Only the back lens has a torch.
    fun enableLantern() { if (!isFrontCamera()) lantern = true }
    fun disableLantern() { lantern = false }
}
