/*
 * Runs two cameras at once as one video source. start creates a dedicated handler thread, builds a
 * PipRenderer there around the encoder's output surface, and opens the back and front cameras into
 * the renderer's two input textures. Camera callbacks, session setup and frame draws are all
 * posted to that one thread, and the volatile run flag is the signal from other threads that makes
 * late callbacks and draws bail out. PiP position, scale and shape are kept here and pushed into
 * the renderer whenever it exists. stop posts teardown to the same thread, and release then quits
 * it.
 */
package com.cyterex.app

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import com.pedro.encoder.input.sources.video.VideoSource

/**
 * Videokilde som viser to kameraer samtidig.
 * Tegning til encoder-surface håndteres av PipRenderer (GL); dette er bare livssyklus.
 */
class DualCameraSource(
    private val ctx: Context,
    private val outW: Int,
    private val outH: Int
) : VideoSource() {

    private val TAG = "OneTapDual"

    private val cm = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /**
     * Created in the task posted by start and released in stopAll, so it is null before setup and
     * after teardown; every use here goes through a null check.
     */
    private var renderer: PipRenderer? = null
    /**
     * Cleared by stop on the caller's thread and read by callbacks on the handler thread; once
     * false, newly opened cameras and configured sessions are closed and draws are skipped.
     */
    @Volatile private var run = false
    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    private var outRotation = 0

    /**
     * Filled by the openOne callback once a session's repeating request has started; stopAll
     * closes whatever is stored in these four fields and then clears them.
     */
    var backDevice: CameraDevice? = null
    var frontDevice: CameraDevice? = null
    var backSession: CameraCaptureSession? = null
    var frontSession: CameraCaptureSession? = null

    /** Bytt bak/foran-bildet. Returnerer nytt swapped-flagg. */
    fun toggleSwap(): Boolean {
        // Without a renderer there is nothing to swap, so it reports false.
        val r = renderer ?: return false
        r.swapped = !r.swapped
        return r.swapped
    }

    /**
     * Plassering av speilet ("PiP"-en) i fullbildet. [setPipRect] begrenser cx/cy til −1..1
     * og scale til 0.12..0.6.
     */
    @Volatile var pipCx = 0.62f
    @Volatile var pipCy = -0.55f
    @Volatile var pipScale = 0.32f
    /**
     * Clamps the values, then mirrors them into the renderer if one exists; for example,
     * setPipRect(1.4f, -0.2f, 0.05f) stores cx 1, cy -0.2 and scale 0.12.
     */
    fun setPipRect(cx: Float, cy: Float, scale: Float) {
        pipCx = cx.coerceIn(-1f, 1f)
        pipCy = cy.coerceIn(-1f, 1f)
        pipScale = scale.coerceIn(0.12f, 0.6f)
        renderer?.let {
            it.pipCx = pipCx; it.pipCy = pipCy; it.pipScale = pipScale
        }
    }

    /**
     * Steps 0→1→2→0 and returns the new index; the value is kept even with no renderer and is
     * copied in when the cameras open.
     */
    fun cycleShape(): Int {
        pipShape = (pipShape + 1) % 3
        renderer?.pipShape = pipShape
        return pipShape
    }

    /** Formindeks 0..2, syklet av [cycleShape]. */
    @Volatile var pipShape = 0

    /**
     * Uses the constructor's outW/outH instead of the requested width and height, keeps fps and
     * rotation, and succeeds only if DualCamera.isSupported(ctx) does.
     */
    override fun create(width: Int, height: Int, fps: Int, rotation: Int): Boolean {
        setWidth(outW)
        setHeight(outH)
        setFps(fps)
        outRotation = rotation
        Log.i(TAG, "create rotation=$rotation out=${outW}x$outH")
        return DualCamera.isSupported(ctx)
    }

    override fun start(surfaceTexture: SurfaceTexture) {
        surfaceTexture.setDefaultBufferSize(outW, outH)
        val outSurface = Surface(surfaceTexture)

        thread = HandlerThread("OneTapDualGL").also { it.start() }
        handler = Handler(thread!!.looper)
        run = true

        // Renderer setup and camera opening run on the new thread; any exception is logged and
        // swallowed, and run stays true.
        handler?.post {
            try {
                // The renderer is handed a lambda that posts a draw back onto this same thread.
                val r = PipRenderer(outSurface, outW, outH) { requestDraw() }
                renderer = r
                r.init()
                openCameras(r.backSurfaceTexture(), r.frontSurfaceTexture())
            } catch (e: Exception) {
                Log.e(TAG, "setup failed: $e")
            }
        }
    }

    private fun openCameras(backTex: SurfaceTexture, frontTex: SurfaceTexture) {
        // With no usable pair it logs and returns without opening either camera.
        val pair = DualCamera.supportedPair(ctx) ?: run {
            Log.e(TAG, "no concurrent pair"); return
        }
        val (backId, frontId) = pair
        // Both camera input textures are fixed at 1280x720, whatever the output size.
        backTex.setDefaultBufferSize(1280, 720)
        frontTex.setDefaultBufferSize(1280, 720)
        val backSurface = Surface(backTex)
        val frontSurface = Surface(frontTex)

        val backSensor = sensorOrientation(backId)
        val frontSensor = sensorOrientation(frontId)
        // Vinkelen for hvert kamera er sensororienteringen + 270°.
        val backAngle = ((backSensor + 270) % 360).toFloat()
        val frontAngle = ((frontSensor + 270) % 360).toFloat()
        Log.i(TAG, "backSensor=$backSensor frontSensor=$frontSensor → " +
            "backAngle=$backAngle frontAngle=$frontAngle")
        // Copies the current PiP settings and output aspect into the new renderer, since setters
        // called before it existed only updated this class's fields.
        renderer?.let {
            it.backAngle = backAngle
            it.frontAngle = frontAngle
            it.pipCx = pipCx; it.pipCy = pipCy; it.pipScale = pipScale
            it.pipShape = pipShape
            it.setOutAspect(outW.toFloat() / outH)
        }

        // Both cameras open in parallel, and each callback stores its own device and session.
        openOne(backId, backSurface) { dev, sess -> backDevice = dev; backSession = sess }
        openOne(frontId, frontSurface) { dev, sess -> frontDevice = dev; frontSession = sess }
    }

    private fun openOne(id: String, surface: Surface, cb: (CameraDevice, CameraCaptureSession) -> Unit) {
        cm.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                // If stop ran while the camera was opening, the camera is closed at once instead
                // of getting a session.
                if (!run) {
                    runCatching { camera.close() }
                    return
                }
                try {
                    // A single request using the recording template and targeting only the texture
                    // surface.
                    val req = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                        addTarget(surface)
                    }
                    camera.createCaptureSession(
                        listOf(surface),
                        object : CameraCaptureSession.StateCallback() {
                            override fun onConfigured(session: CameraCaptureSession) {
                                if (!run) {
                                    // Stoppet mens vi ventet på onConfigured: kameraet
                                    // ligger IKKE i backSession/frontSession, så stopAll()
                                    // lukker det ikke – lukk det her.
                                    runCatching { session.close() }
                                    runCatching { camera.close() }
                                    return
                                }
                                try {
                                    // Capture results are delivered on the handler thread, and cb
                                    // runs only if this call does not throw.
                                    session.setRepeatingRequest(req.build(), null, handler)
                                    cb(camera, session)
                                } catch (e: Exception) {
                                    Log.e(TAG, "repeat req $id: $e")
                                }
                            }
                            // Both session and device are closed here, since nothing was stored
                            // for stopAll to close.
                            override fun onConfigureFailed(session: CameraCaptureSession) {
                                Log.e(TAG, "session fail $id")
                                runCatching { session.close() }
                                runCatching { camera.close() }
                            }
                        }, handler,
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "open $id: $e")
                }
            }

            override fun onDisconnected(camera: CameraDevice) { camera.close() }
            override fun onError(camera: CameraDevice, error: Int) {
                Log.e(TAG, "cam $id error $error"); camera.close()
            }
        }, handler)
    }

    override fun stop() {
        // Clearing the flag first makes callbacks already queued ahead of stopAll bail out, and
        // posting the teardown makes it run on the handler thread after them.
        run = false
        handler?.post { stopAll() }
    }

    /**
     * Sessions are closed before their devices, and each close is wrapped so that one failure does
     * not skip the rest.
     */
    fun stopAll() {
        runCatching { backSession?.close() }
        runCatching { frontSession?.close() }
        runCatching { backDevice?.close() }
        runCatching { frontDevice?.close() }
        backSession = null; frontSession = null; backDevice = null; frontDevice = null
        renderer?.release()
        renderer = null
    }

    /**
     * Poster én GL-frame på GL-tråden. Rotasjonen leses ved frame-tid.
     */
    private fun requestDraw() {
        handler?.post { drawWithRotation() }
    }

    fun drawWithRotation() {
        // Re-reads the display rotation on every frame and falls back to ROTATION_0 if the window
        // service lookup throws.
        if (!run) return
        val display = try {
            (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.rotation
        } catch (e: Exception) { Surface.ROTATION_0 }
        renderer?.let {
            // On each frame the back image gets 0° and the front gets 0° or 180°, replacing the
            // sensor-based angles set in openCameras.
            it.backAngle = 0f
            // Frontbildet snus 180° når skjermen ligger i landskap.
            it.frontAngle = if (display == Surface.ROTATION_90 || display == Surface.ROTATION_270) 180f else 0f
        }
        renderer?.drawFrame()
    }

    /**
     * A missing SENSOR_ORIENTATION value or any exception during the lookup yields 0.
     */
    private fun sensorOrientation(id: String): Int = try {
        cm.getCameraCharacteristics(id)
            .get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
    } catch (e: Exception) { 0 }

    override fun release() {
        stop()
        // quitSafely still delivers the stopAll that stop has just posted before the looper exits.
        thread?.quitSafely()
        thread = null
        handler = null
    }

    override fun isRunning(): Boolean = run
}
