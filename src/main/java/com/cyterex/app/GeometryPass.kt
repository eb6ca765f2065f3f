package com.cyterex.app

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.GLES20
import kotlin.math.atan2

/**
 * Geometry pass: camera-man (zooms in and follows the largest face of [snapshot] at [speed]),
 * fixed horizon (turns the picture against the device's roll from the gravity sensor) and
 * anamorphic desqueeze (stretches the width by [desqueeze]).
 */
class GeometryPass(context: Context) : OneTapPass(GEOMETRY_FRAG), SensorEventListener {
    private val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    @Volatile var cameraMan = false
    @Volatile var vertical = false
    @Volatile var alwaysMove = false
    @Volatile var speed = 1f
    @Volatile var horizon = false
    @Volatile var desqueeze = 1f
    @Volatile var snapshot: DetectionSnapshot = DetectionSnapshot.EMPTY
    @Volatile var rollRad = 0f
        private set

    private var cx = 0.5f
    private var cy = 0.5f
    private var zoom = 1f
    private var lastMs = 0L
    private var uCenter = -1
    private var uZoom = -1
    private var uRoll = -1
    private var uSqueeze = -1
    private var listening = false

    private val anyOn: Boolean get() = cameraMan || horizon || desqueeze > 1f

    override fun onInit(context: Context) {
        uCenter = uniform("uCenter"); uZoom = uniform("uZoom"); uRoll = uniform("uRoll"); uSqueeze = uniform("uSqueeze")
        syncSensor()
    }

    override fun setParam(key: String, value: Float) {
        if (!value.isFinite()) return
        when (key) {
            "cameraMan" -> cameraMan = flag(value)
            "vertical" -> vertical = flag(value)
            "alwaysMove" -> alwaysMove = flag(value)
            "speed" -> speed = value.coerceIn(0.2f, 4f)
            "horizon" -> { horizon = flag(value); syncSensor() }
            "desqueeze" -> desqueeze = value.coerceIn(1f, 2.4f)
        }
    }

    private fun syncSensor() {
        val sm = sensors ?: return
        if (horizon && !listening) {
            sm.getDefaultSensor(Sensor.TYPE_GRAVITY)?.let { listening = sm.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        } else if (!horizon && listening) stopSensor()
    }

    fun stopSensor() {
        runCatching { sensors?.unregisterListener(this) }
        listening = false
        rollRad = 0f
    }

    override fun onSensorChanged(event: SensorEvent) {
        rollRad = atan2(event.values[0], event.values[1])
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /** Moves the framing one step toward the target: the largest face, or the centre. */
    fun follow(nowMs: Long) {
        val dt = if (lastMs == 0L) 0f else ((nowMs - lastMs).coerceIn(0L, 200L) / 1000f)
        lastMs = nowMs
        val snap = snapshot
        var face: Region? = null
        for (i in 0 until snap.count) {
            val r = snap.region(i)
            if (r.kind == Region.KIND_FACE && (face == null || r.area > face.area)) face = r
        }
        val tz = if (cameraMan) CAMERA_MAN_ZOOM else 1f
        val tx = if (cameraMan && face != null) face.cx else if (cameraMan && !alwaysMove) cx else 0.5f
        val ty = if (cameraMan && vertical && face != null) face.cy else if (cameraMan && vertical && !alwaysMove) cy else 0.5f
        val k = (dt * speed * 2f).coerceIn(0f, 1f)
        zoom += (tz - zoom) * k
        val half = 0.5f / zoom
        cx = (cx + (tx - cx) * k).coerceIn(half, 1f - half)
        cy = (cy + (ty - cy) * k).coerceIn(half, 1f - half)
    }

    override fun draw(inputTexId: Int, nowMs: Long): Int {
        if (!anyOn) return inputTexId
        follow(nowMs)
        return super.draw(inputTexId, nowMs)
    }

    override fun bindUniforms() {
        GLES20.glUniform2f(uCenter, cx, cy)
        GLES20.glUniform1f(uZoom, zoom)
        GLES20.glUniform1f(uRoll, if (horizon) rollRad else 0f)
        GLES20.glUniform1f(uSqueeze, desqueeze)
    }

    override fun onRelease() { stopSensor() }

    companion object {
        const val CAMERA_MAN_ZOOM = 1.5f

        @JvmStatic
        fun stopSensorOnPass(pass: GeometryPass) = pass.stopSensor()

        val GEOMETRY_FRAG =
            "uniform sampler2D uSampler;\n" +
            "uniform vec2 uCenter;\n" +
            "uniform float uZoom;\n" +
            "uniform float uRoll;\n" +
            "uniform float uSqueeze;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  vec2 d = vTextureCoord - 0.5;\n" +
            "  d.y = d.y / uSqueeze;\n" +
            "  float s = sin(uRoll);\n" +
            "  float c = cos(uRoll);\n" +
            "  d = vec2(c * d.x - s * d.y, s * d.x + c * d.y);\n" +
            "  vec2 uv = uCenter + d / uZoom;\n" +
            "  if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) { gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0); }\n" +
            "  else { gl_FragColor = texture2D(uSampler, uv); }\n" +
            "}\n"
    }
}
