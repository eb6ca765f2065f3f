package com.cyterex.app

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.usb.UsbDevice
import android.media.MediaCodec
import android.media.MediaFormat
import androidx.test.core.app.ApplicationProvider
import com.herohan.uvcapp.CameraHelper
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import com.pedro.encoder.input.sources.audio.MicrophoneSource
import com.pedro.encoder.input.sources.video.Camera2Source
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class ReplayTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val settings = SettingsStore(ctx)
    private val rtmp = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))

    @After fun tearDown() {
        EngineHolder.get(ctx).stopLive()
        EngineHolder.releaseIfIdle()
        rtmp.close()
    }

    private fun waitFor(ms: Long = 10_000, cond: () -> Boolean) {
        val until = System.currentTimeMillis() + ms
        while (!cond()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    private fun live(): StreamEngine {
        val engine = EngineHolder.get(ctx)
        assertTrue(engine.goLive(listOf("Custom" to "rtmp://127.0.0.1:${rtmp.localPort}/live"), false))
        return engine
    }

    /** What the encoder hands the recorder: [sec] seconds of 10 fps video, a keyframe each second. */
    private fun EncodedRing.feed(sec: Int) {
        setVideoFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360))
        for (i in 0 until sec * 10) {
            val info = MediaCodec.BufferInfo().apply { set(0, 400, i * 100_000L, if (i % 10 == 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0) }
            append(ByteBuffer.wrap(ByteArray(400) { i.toByte() }), info, true)
        }
    }

    // a replay plays the last seconds into the program under its badge, gives it back to the camera and saves as MP4.
    @Test
    fun instantReplayPlaysAndSaves() {
        settings.replayEnabled = true
        settings.replayDelaySec = 0
        val engine = live()
        val replay = engine.replay!!
        assertEquals(ReplayState.ARMED, replay.status.value.state)
        replay.ring.feed(5)

        val images = { engine.stream.glInterface.filters.filterIsInstance<ImageObjectFilterRender>() }
        assertTrue(runBlocking {
            val played = async(Dispatchers.IO) { replay.trigger(2, 2f) }
            waitFor { replay.status.value.state == ReplayState.PLAYING }
            // the badge sits where the replay placed it, at its size
            val badge = images().single()
            val (w, h) = engine.config.width to engine.config.height
            assertEquals(listOf(ReplayBadge.xPct(w, h, badge.image.width), ReplayBadge.yPct(w, h)), listOf(badge.position.x, badge.position.y))
            assertEquals(listOf(ReplayBadge.widthPct(w, badge.image.width), ReplayBadge.heightPct(h, badge.image.height)), listOf(badge.scale.x, badge.scale.y))
            // a settings change while it plays leaves the replay playing
            replay.settingsChanged()
            assertEquals(ReplayState.PLAYING, replay.status.value.state)
            played.await()
        })
        assertEquals(emptyList<ImageObjectFilterRender>(), images())
        assertTrue(engine.stream.videoSource is Camera2Source)
        assertFalse(replay.isActive())
        assertTrue(replay.hasClip)
        val file = replay.saveLastClip()
        assertNotNull(file)
        assertTrue(file!!.length() > 0)
        assertEquals(file.name, ReplayStore(ctx).load().first().fileName)
        assertEquals(ReplayState.ARMED, replay.status.value.state)
        // a second clip keeps its file, and an unreadable list leaves the files on disk
        Thread.sleep(1000)
        val second = replay.saveLastClip()!!
        assertEquals(listOf(second.name, file.name), ReplayStore(ctx).load().map { it.fileName })
        ctx.getSharedPreferences(ReplayStore.PREFS, Context.MODE_PRIVATE).edit().putString(ReplayStore.KEY, "[").commit()
        assertEquals(emptyList<SavedReplay>(), ReplayStore(ctx).load())
        assertTrue(file.exists() && second.exists())
    }

    // the series takes a program still at each interval until its count is reached.
    @Test
    fun photoSeriesTakesPhotosAtItsInterval() {
        settings.photoSeriesIntervalSec = 1
        settings.photoSeriesMax = 2
        val engine = live()
        val snaps = SnapshotService(ctx, settings, RemoteSecrets(ctx), { cb -> engine.dispatchSnapshot(2000, cb) }, { engine.isStreaming })
        val series = PhotoSeries(ctx, engine, snaps, settings)
        ShadowStatFs.registerStats(snaps.dir(), 1_000_000, 1_000_000, 1_000_000)
        val t0 = System.currentTimeMillis()
        assertTrue(series.start(CoroutineScope(Dispatchers.Default)))
        waitFor { !series.running.value }
        assertEquals(2, series.count.value)
        assertTrue(System.currentTimeMillis() - t0 >= 1000)
        assertEquals(2, snaps.dir().listFiles()!!.size)
        assertEquals(null, series.stopReason.value)
    }

    // dual camera swaps the program source, keeps the PiP placement and shape, and gives the camera back.
    /** Both lenses of the shadow camera service can run together. */
    @Implements(CameraManager::class)
    class ConcurrentCameras : ShadowCameraManager() {
        @Implementation
        protected fun getConcurrentCameraIds(): Set<Set<String>> = setOf(setOf("0", "1"))

        companion object {
            /** Adds the back ("0") and front ("1") lenses to the shadow camera service. */
            fun addBoth(ctx: Context) = shadowOf(ctx.getSystemService(CameraManager::class.java)).apply {
                for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
                    addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics().also { shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing) })
                }
            }
        }
    }

    @Test
    @Config(shadows = [ConcurrentCameras::class])
    fun dualCameraTogglesWithPipRect() {
        ConcurrentCameras.addBoth(ctx)
        val engine = live()
        engine.setPipRect(2f, -0.2f, 0.05f)
        assertEquals(Triple(1f, -0.2f, 0.12f), engine.pipRect())
        assertTrue(engine.enableDualCamera())
        assertTrue(engine.dualCamMode)
        val dual = engine.stream.videoSource as DualCameraSource
        assertEquals(0.12f, dual.pipScale)
        assertEquals(1, engine.cycleDualShape())
        assertEquals(1, dual.pipShape)
        engine.disableDualCamera()
        assertFalse(engine.dualCamMode)
        assertTrue(engine.stream.videoSource is Camera2Source)
        assertEquals(1, engine.dualShape())
    }

    /** A USB camera as the system lists it (UsbDevice has no public constructor). */
    private fun usbCamera(): UsbDevice {
        val c = UsbDevice::class.java.declaredConstructors.maxBy { it.parameterCount }.apply { isAccessible = true }
        val args = c.parameterTypes.map { t ->
            when {
                t == String::class.java -> "cam"
                t == Int::class.javaPrimitiveType -> 1
                t == Boolean::class.javaPrimitiveType -> false
                t.isArray -> java.lang.reflect.Array.newInstance(t.componentType, 0)
                else -> Proxy.newProxyInstance(t.classLoader, arrayOf(t)) { _, _, _ -> null }
            }
        }
        return c.newInstance(*args.toTypedArray()) as UsbDevice
    }

    // once the USB camera opens it feeds the program; pulled out, the camera takes over again.
    @Test
    fun usbCameraFeedsTheProgramWhileOpen() {
        val engine = live()
        val uvc = engine.uvc
        uvc.connect() // as the USB button does, before a camera is plugged in
        val cam = usbCamera()
        (uvc.helper as CameraHelper).attach(cam)
        uvc.connect()
        waitFor { engine.stream.videoSource is UvcVideoSource }
        assertEquals(UvcState.READY, uvc.state.value)
        (uvc.helper as CameraHelper).detach(cam)
        waitFor { engine.stream.videoSource is Camera2Source }
        assertEquals(UvcState.NO_DEVICE, uvc.state.value)
    }

    // GoPro mode feeds the program from the phone's RTMP ingest and gives camera and microphone back.
    @Test
    fun actionCameraModeTakesRtmpPush() {
        val engine = live()
        val port = ServerSocket(0).use { it.localPort }
        val status = LinkedBlockingQueue<String>()
        assertTrue(engine.enableGoProMode(port) { status.put(it) })
        assertTrue(engine.stream.videoSource is GoProVideoSource)
        assertTrue(engine.stream.audioSource.isRunning())
        assertEquals("listening:$port", status.poll(5, TimeUnit.SECONDS))
        assertFalse(engine.enableDualCamera())
        Socket("127.0.0.1", port).use { s ->
            s.getOutputStream().write(ByteArray(1537).also { it[0] = 3 })
            s.getInputStream().readNBytes(1 + 1536 + 1536)
            s.getOutputStream().write(ByteArray(1536))
            assertEquals("handshake-ok", status.poll(5, TimeUnit.SECONDS))
        }
        engine.disableGoProMode()
        assertFalse(engine.goProMode)
        assertTrue(engine.stream.videoSource is Camera2Source)
        assertTrue(engine.stream.audioSource is MicrophoneSource)
    }

    // the platform watchdog repairs a destination the platform reports offline twice, once.
    @Test
    fun platformWatchRepairsConfirmedDropOnce() = runBlocking {
        ctx.getSharedPreferences("kick_auth", Context.MODE_PRIVATE).edit().putString("access", "a").putString("refresh", "r").commit()
        var live = false
        val api = LocalHosts.serve("api.kick.com") { _, _ -> 200 to """{"data":[{"stream":{"is_live":$live}}]}""" }
        try {
            val kick = settings.destinations().first { it.id == "kick" }
            val engine = EngineHolder.get(ctx)
            assertTrue(engine.goLive(listOf(kick.displayName to "rtmp://127.0.0.1:${rtmp.localPort}/live"), false))
            val watch = PlatformWatch(ctx)
            val repair = { label: String -> engine.reconnectDestination(label) }
            assertEquals(PlatformWatch.Verdict.OFFLINE, watch.check(listOf(kick), repair).single().verdict)
            assertEquals(0, engine.reconnectCount)
            assertFalse(watch.check(listOf(kick), repair).single().repairFailed)
            assertEquals(1, engine.reconnectCount)
            assertTrue(watch.check(listOf(kick), repair).single().repairFailed)
            live = true
            assertEquals(PlatformWatch.Verdict.LIVE, watch.check(listOf(kick), repair).single().verdict)
            assertEquals(1, engine.reconnectCount)
        } finally {
            api.stop(0)
        }
    }

    @Test
    fun replayRefusesWhenOffNotLiveEmptyOrSourceBusy() {
        val engine = EngineHolder.get(ctx)
        val replay = engine.replay!!
        fun refused(): Int {
            assertFalse(runBlocking { replay.trigger(5, 1f) })
            return replay.status.value.message
        }
        assertEquals(R.string.cap_rep_off, refused())
        settings.replayEnabled = true
        assertEquals(R.string.cap_rep_not_live, refused())
        live()
        assertEquals(R.string.cap_rep_empty, refused())
        assertEquals(null, replay.saveLastClip())
        replay.ring.feed(3)
        assertTrue(engine.enableGoProMode(ServerSocket(0).use { it.localPort }))
        assertEquals(R.string.cap_rep_source_busy, refused())
        engine.disableGoProMode()
        // Ending the stream drops the ring.
        engine.stopLive()
        assertFalse(replay.ring.hasKeyFrame)
        assertEquals(ReplayState.IDLE, replay.status.value.state)
    }

    @Test
    fun engineHolderKeepsLiveEngineAndRebuildsIdleOne() {
        val engine = live()
        assertTrue(EngineHolder.get(ctx) === engine)
        EngineHolder.releaseIfIdle()
        assertTrue(EngineHolder.get(ctx) === engine)
        engine.stopLive()
        EngineHolder.releaseIfIdle()
        assertEquals(null, engine.replay)
        val next = EngineHolder.get(ctx)
        assertFalse(next === engine)
        assertNotNull(next.replay)
    }

    // the series runs off air too (the camera pipeline runs), and refuses short of disk.
    @Test
    fun photoSeriesRunsOffAirRefusesShortOfDiskAndKeepsHdFloor() {
        val engine = EngineHolder.get(ctx)
        val snaps = SnapshotService(ctx, settings, RemoteSecrets(ctx), { cb -> engine.dispatchSnapshot(2000, cb) }, { engine.isStreaming })
        val series = PhotoSeries(ctx, engine, snaps, settings)
        val scope = CoroutineScope(Dispatchers.Default)
        ShadowStatFs.registerStats(snaps.dir(), 1_000_000, 1_000_000, 1_000_000)
        assertTrue(series.start(scope))
        series.stop()
        ShadowStatFs.registerStats(snaps.dir(), 1_000, 10, 10)
        assertFalse(series.start(scope))
        assertEquals(R.string.cap_ps_stopped_disk, series.stopReason.value)
        assertEquals(2, PhotoSeries.minIntervalSec(1080))
        assertEquals(1, PhotoSeries.minIntervalSec(720))
    }
}
