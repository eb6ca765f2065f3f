package com.cyterex.app

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.SystemClock
import android.util.Log
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Eneste som eier sensorene. Akselerometer og barometer aktiveres og deaktiveres via [want];
 * lytterne kjører på en egen [HandlerThread].
 *
 * Feil fra sensor-API-et fanges — enheter uten barometer eller sensorhåndterer skal ha samme flate
 * som de andre.
 */
class SensorSource(context: Context) : SensorEventListener {

    private val manager = try {
        context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    } catch (e: Exception) {
        Log.w(TAG, "SensorManager utilgjengelig", e)
        null
    }

    private val accel: Sensor? = try {
        manager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    } catch (e: Exception) {
        null
    }

    private val baro: Sensor? = try {
        manager?.getDefaultSensor(Sensor.TYPE_PRESSURE)
    } catch (e: Exception) {
        null
    }

    val hasAccelerometer: Boolean = accel != null

    val hasBarometer: Boolean = baro != null

    private val lock = Any()

    // Feltene under skrives fra sensortråden og leses under samme lås.

    private var thread: HandlerThread? = null

    private var handler: Handler? = null

    /** Siste g-kraft (|a|/g). */
    private var gNow = 0.0

    /** Høyeste G målt. Nullstilles ikke. */
    private var gMax = 0.0

    /** Rullende topp som glir ned mot nåverdien over [RECENT_WINDOW_MS]. */
    private var peak = 0.0

    private var peakAtMs = 0L

    /** Minst én akselerometeravlesning siden aktivering. */
    private var haveAccel = false

    /** Siste lufttrykk i hPa. NaN = ingen avlesning. */
    private var pressureHpa = Float.NaN

    private var accelOn = false

    private var baroOn = false

    /** Satt av [stop]; deretter gjør [want] ingenting. */
    private var stopped = false

    /** Havplanet (hPa) høyden regnes mot. */
    @Volatile
    var seaLevelHpa: Float = 1013.25f

    private fun ensureHandler(): Handler {
        handler?.let { return it }
        val t = HandlerThread("OneTapSensors", Process.THREAD_PRIORITY_BACKGROUND)
        t.start()
        thread = t
        return Handler(t.looper).also { handler = it }
    }

    /** Høyden over [seaLevelHpa] fra siste trykkavlesning, eller null. */
    fun baroAltitudeM(): Double? {
        val hpa = synchronized(lock) { pressureHpa }
        if (hpa.isNaN() || hpa <= 0f) return null
        return try {
            val m = SensorManager.getAltitude(seaLevelHpa, hpa).toDouble()
            if (m.isFinite()) m else null
        } catch (e: Exception) {
            null
        }
    }

    fun gForce(): GForce? = synchronized(lock) {
        if (!haveAccel) return null
        val now = gNow
        val age = SystemClock.elapsedRealtime() - peakAtMs
        // Toppen glir (kvartisk) ned mot nåverdien; etter [RECENT_WINDOW_MS] gjelder nåverdien.
        val p = if (age >= RECENT_WINDOW_MS) now else {
            val frac = age.toDouble() / RECENT_WINDOW_MS
            max(now, peak - (peak - now) * (frac * frac * frac * frac))
        }
        GForce(now, p, gMax)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        try {
            when (event.sensor?.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    val v = event.values ?: return
                    if (v.size < 3) return
                    val g = sqrt(
                        v[0].toDouble() * v[0] + v[1].toDouble() * v[1] + v[2].toDouble() * v[2],
                    ) / SensorManager.GRAVITY_EARTH
                    if (!g.isFinite()) return
                    val now = SystemClock.elapsedRealtime()
                    synchronized(lock) {
                        if (!accelOn) return
                        gNow = g
                        if (g > gMax) gMax = g
                        // Ny topp når verdien når den nedglidende toppen.
                        val age = now - peakAtMs
                        val floor = if (!haveAccel || age >= RECENT_WINDOW_MS) g
                        else {
                            val f = age.toDouble() / RECENT_WINDOW_MS
                            peak - (peak - g) * (f * f * f * f)
                        }
                        if (g >= floor) {
                            peak = g
                            peakAtMs = now
                        }
                        haveAccel = true
                    }
                }
                Sensor.TYPE_PRESSURE -> {
                    val v = event.values ?: return
                    if (v.isEmpty()) return
                    val hpa = v[0]
                    if (!hpa.isFinite() || hpa <= 0f) return // 0 hPa er ikke et trykk
                    synchronized(lock) { if (baroOn) pressureHpa = hpa }
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "onSensorChanged feilet", t)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    /** Avregistrerer alle lyttere og stopper sensortråden. */
    fun stop() {
        synchronized(lock) {
            stopped = true
            try {
                manager?.unregisterListener(this)
            } catch (e: Exception) {
                Log.w(TAG, "unregisterListener feilet", e)
            }
            accelOn = false
            baroOn = false
            haveAccel = false
            pressureHpa = Float.NaN
            try {
                thread?.quitSafely()
            } catch (_: Exception) {
            }
            thread = null
            handler = null
        }
    }

    /**
     * Slår akselerometer og barometer av eller på etter behov. Feil logges; neste kall prøver igjen.
     */
    fun want(accelWanted: Boolean, baroWanted: Boolean) {
        synchronized(lock) {
            // Etter [stop] registreres ingenting igjen.
            if (stopped) return

            val wantAccel = accelWanted && accel != null
            val wantBaro = baroWanted && baro != null
            if (wantAccel == accelOn && wantBaro == baroOn) return

            // En avvist registrering logges; neste [want] prøver igjen.
            try {
                val mgr = manager ?: return

                if (wantAccel != accelOn) {
                    if (wantAccel) {
                        // 100 ms sampling (10 Hz), opptil 200 ms batching.
                        val ok = mgr.registerListener(
                            this, accel, 100_000, 200_000, ensureHandler(),
                        )
                        if (!ok) Log.w(TAG, "registerListener(accelerometer) avslått")
                        accelOn = ok
                    } else {
                        mgr.unregisterListener(this, accel)
                        accelOn = false
                        haveAccel = false
                    }
                }

                // Ved avregistrering slettes forrige trykkavlesning; [seaLevelHpa] nullstilles aldri.
                if (wantBaro != baroOn) {
                    if (wantBaro) {
                        val ok = mgr.registerListener(
                            this, baro, SensorManager.SENSOR_DELAY_NORMAL, ensureHandler(),
                        )
                        if (!ok) Log.w(TAG, "registerListener(pressure) avslått")
                        baroOn = ok
                    } else {
                        mgr.unregisterListener(this, baro)
                        baroOn = false
                        pressureHpa = Float.NaN
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "want($accelWanted,$baroWanted) feilet", e)
            }
        }
    }

    private companion object {
        const val TAG = "OneTapSensors"

        /** Hvor lenge en topp glir før bare nåverdien gjelder. */
        const val RECENT_WINDOW_MS: Long = 10_000L
    }
}
