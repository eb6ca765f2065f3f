package com.cyterex.app

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketAddress
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class StreamEngineTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val settings = SettingsStore(ctx)
    private val loopback = InetAddress.getByName("127.0.0.1")
    private val engines = mutableListOf<StreamEngine>()

    private fun engine() = StreamEngine(ctx).also { engines += it }

    @After fun tearDown() = engines.forEach { it.release() }

    private fun waitFor(ms: Long = 5000, what: String = "condition", cond: () -> Boolean) {
        val until = System.currentTimeMillis() + ms
        while (!cond()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun rtmpServer() = ServerSocket(0, 5, loopback).apply { soTimeout = 10_000 }

    private fun setDests(vararg d: Pair<String, String>) =
        settings.saveDestinations(settings.destinations().map { dest ->
            d.firstOrNull { it.first == dest.id }?.let { dest.copy(enabled = true, url = it.second, key = "k") } ?: dest
        })

    /** An SRT listener that answers every packet with its own bytes. */
    private fun srtEcho() = DatagramSocket(0, loopback).also { s ->
        thread(isDaemon = true) {
            val p = DatagramPacket(ByteArray(1500), 1500)
            while (runCatching { s.receive(p) }.isSuccess) s.send(DatagramPacket(p.data, p.length, p.socketAddress))
        }
    }

    @Test
    fun goLiveStreamsToEveryDestinationAndStopEndsIt() {
        val rtmp = rtmpServer()
        val srt = srtEcho()
        setDests("custom1" to "rtmp://127.0.0.1:${rtmp.localPort}/live", "custom2" to "srt://127.0.0.1:${srt.localPort}?streamid=a")
        val engine = engine()
        val dests = settings.destinationsForGoLive().map { it.displayName to it.endpoint() }
        assertTrue(engine.goLive(dests, false))
        val client = rtmp.accept().apply { soTimeout = 5000 }
        assertEquals(3, client.getInputStream().read()) // RTMP C0
        waitFor(what = "both live") { engine.stats.value.liveCount == 2 }
        assertEquals(StreamState.LIVE, engine.stats.value.state)
        assertTrue(engine.sentBytes() >= 1537 + 64) // RTMP C0+C1 and an SRT handshake, from the outputs
        assertFalse(engine.goLive(dests, false))

        engine.stopLive()
        assertEquals(1536, client.getInputStream().readBytes().size) // C1, then closed
        assertFalse(engine.isStreaming)
        assertEquals(listOf(StreamState.IDLE, StreamState.IDLE), engine.stats.value.slots.map { it.state })
    }

    @Test
    fun unreachableDestinationFailsWithoutGuardAndRetriesWithIt() {
        val closed = ServerSocket(0, 1, loopback).run { localPort.also { close() } }
        val engine = engine()
        assertTrue(engine.goLive(listOf("X" to "rtmp://127.0.0.1:$closed/a/b"), false, disarmGuard = true))
        waitFor(what = "failed") { engine.stats.value.state == StreamState.FAILED }
        assertTrue(engine.stats.value.slots[0].reason.isNotEmpty())
        engine.stopLive()
        assertTrue(engine.goLive(listOf("X" to "rtmp://127.0.0.1:$closed/a/b"), false))
        waitFor(what = "retrying") { engine.stats.value.state == StreamState.RETRYING }
    }

    @Test
    fun droppedDestinationIsRetriedAndReconnectedByLabel() {
        val server = rtmpServer()
        val engine = engine()
        assertTrue(engine.goLive(listOf("Custom 1" to "rtmp://127.0.0.1:${server.localPort}/live/k"), false))
        server.accept().close()
        waitFor(what = "retrying") { engine.stats.value.state == StreamState.RETRYING }
        server.accept()
        waitFor(8000, "live again") { engine.stats.value.state == StreamState.LIVE }

        assertTrue(engine.reconnectDestination("Custom 1"))
        server.accept()
        assertFalse(engine.reconnectDestination("Kick"))
        assertEquals(2, engine.reconnects())
        engine.stopLive()
        assertFalse(engine.reconnectDestination("Custom 1"))
    }

    @Test
    fun preflightTestReachesTcpListenerOnly() = runBlocking {
        val server = rtmpServer()
        assertTrue(preflightTest("rtmp://127.0.0.1:${server.localPort}/app/key").first)
        server.close()
        assertEquals(false to 0, preflightTest("rtmp://127.0.0.1:${server.localPort}/app/key"))
        assertFalse(preflightTest("no url").first)
    }

    @Test
    fun bondedSrtGoesLiveThroughSrtlaLinks() {
        val relay = DatagramSocket(0, loopback)
        val registered = mutableSetOf<SocketAddress>()
        thread(isDaemon = true) {
            val p = DatagramPacket(ByteArray(2048), 2048)
            while (runCatching { relay.receive(p) }.isSuccess) {
                val type = ((p.data[0].toInt() and 0xFF) shl 8) or (p.data[1].toInt() and 0xFF)
                val reply = when (type) {
                    SrtlaSender.TYPE_REG1 -> p.data.copyOf(258).also { it[1] = 0x01 } // REG2 with a group id
                    SrtlaSender.TYPE_REG2 -> byteArrayOf(0x92.toByte(), 0x02).also { registered += p.socketAddress }
                    SrtlaSender.TYPE_KEEPALIVE -> byteArrayOf(0x90.toByte(), 0x00)
                    else -> p.data.copyOf(p.length) // SRT: answer the handshake
                }
                relay.send(DatagramPacket(reply, reply.size, p.socketAddress))
            }
        }
        val engine = engine()
        assertTrue(engine.goLive(listOf("Box" to "srt://127.0.0.1:${relay.localPort}?streamid=x"), false, bonding = true))
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.forEachIndexed { i, cb -> cb.onAvailable(ShadowNetwork.newInstance(100 + i)) }
        waitFor(what = "live over links") { engine.stats.value.state == StreamState.LIVE }
        waitFor(what = "link stats") { engine.stats.value.bondingLinks.count { it.active } == 2 }
        assertEquals(2, registered.size)
        assertTrue(engine.srtlaSender!!.hasActiveLink())
        engine.stopLive()
        assertEquals(null, engine.srtlaSender)
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty()) // links and the cellular keep-warm released
        relay.close()
        // the link watchdog reconnects a session that has no active link, and counts it
        assertTrue(engine.goLive(listOf("Box" to "rtmp://127.0.0.1:${rtmpServer().localPort}/live/k"), false))
        val before = engine.reconnects()
        runTest { StreamEngineGoLiveClosure11(engine.connectGen, engine).invoke(this) }
        assertEquals(before + 1, engine.reconnects())
        assertTrue(engine.streaming)
    }

    @Test
    fun presetIsCappedToPlatformCeiling() {
        val server = rtmpServer()
        settings.qualityPreset = 0
        settings.bitrateOverrideKbps = 8000
        setDests("custom1" to "rtmp://127.0.0.1:${server.localPort}/live")
        val engine = engine()
        assertTrue(engine.goLive(listOf("Custom 1" to "rtmp://127.0.0.1:${server.localPort}/live/k"), false))
        assertEquals(listOf(1920, 1080, 60, 8000), engine.config.run { listOf(width, height, fps, videoBitrateKbps) })
        engine.stopLive()
        setDests("twitch" to "", "custom1" to "rtmp://127.0.0.1:${server.localPort}/live")
        assertTrue(engine.goLive(listOf("Custom 1" to "rtmp://127.0.0.1:${server.localPort}/live/k"), false))
        assertEquals(6000, engine.config.videoBitrateKbps)
        assertEquals(6000, engine.stats.value.targetBitrateKbps)
    }

    /** A hardware H.264 encoder (High 4.2) that can run more than one instance. */
    private fun addAvcEncoder() {
        val avc = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) }
        val level = MediaCodecInfo.CodecProfileLevel().apply {
            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh; level = MediaCodecInfo.CodecProfileLevel.AVCLevel42
        }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("c2.vendor.avc.encoder").setIsEncoder(true).setIsSoftwareOnly(false)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setProfileLevels(arrayOf(level)).setColorFormats(intArrayOf(0x7F000789)).build(),
                ).build(),
        )
    }

    @Test
    fun deviceProfileFollowsHardwareEncoder() {
        addAvcEncoder()
        assertEquals(DeviceProfiler.StreamConfig(1920, 1080, 60, 6000), DeviceProfiler.recommend())
        assertEquals("H.264", DeviceProfiler.detectEncoders().summary())
        assertTrue(EncoderCapacity.supportsSecondEncoder(false))
        assertFalse(EncoderCapacity.supportsSecondEncoder(true))
    }

    @Test
    fun cameraMicTorchZoomAndBitrateCap() {
        val engine = engine()
        assertTrue(engine.setMuted(true))
        assertTrue(engine.isMuted)
        engine.toggleMute()
        assertFalse(engine.isMuted)
        engine.toggleTorch()
        assertTrue(engine.isTorchOn())
        engine.setZoom(engine.zoomRange().second + 5f)
        assertEquals(engine.zoomRange().second, engine.currentZoom())
        engine.openCamera("1")
        assertEquals("1", engine.currentCameraId())
        assertTrue(engine.isFrontCamera)

        val configured = engine.config.videoBitrateKbps
        engine.setBitrateCap(configured / 2)
        assertEquals(configured / 2, engine.stats.value.targetBitrateKbps)
        assertEquals((configured / 2) * 1000, engine.stream.bitrate)
        engine.bitrateCap = configured * 2 // a cap above the configured bitrate doesn't raise it
        assertEquals(configured, engine.stats.value.targetBitrateKbps)
        assertEquals(configured * 2, engine.bitrateCapKbps())
    }

    @Test
    fun recordingStartsStopsAndStopsOnLowDisk() {
        val dir = RecordingOptions.recordingsDir(ctx)
        ShadowStatFs.registerStats(dir, 1_000_000, 1_000_000, 1_000_000)
        val engine = engine()
        val events = mutableListOf<StreamEngine.RecordEvent>()
        CoroutineScope(Dispatchers.Unconfined).launch { engine.recordEvents.collect { events += it } }
        settings.recordWithoutStream = false
        assertFalse(engine.startRecording()) // not live
        settings.recordWithoutStream = true
        assertTrue(engine.startRecording())
        assertTrue(engine.recordingFile()!!.run { exists() && name.endsWith(".mp4") && parentFile == dir })
        assertTrue(engine.stats.value.recording)
        engine.stopRecording()
        assertFalse(engine.stats.value.recording)

        ShadowStatFs.registerStats(dir, 1_000_000, 10_000, 10_000) // ~40 MB free
        assertFalse(engine.startRecording())
        ShadowStatFs.registerStats(dir, 1_000_000, 1_000_000, 1_000_000)
        assertTrue(engine.startRecording())
        ShadowStatFs.registerStats(dir, 1_000_000, 10_000, 10_000)
        waitFor(RecordingGuard.POLL_MS + 3000, "low-disk stop") { !engine.stats.value.recording }
        assertEquals(
            listOf(
                StreamEngine.RecordEvent(R.string.cap_rec_started), StreamEngine.RecordEvent(R.string.cap_rec_saved),
                StreamEngine.RecordEvent(R.string.cap_rec_failed, R.string.cap_rec_error_disk),
                StreamEngine.RecordEvent(R.string.cap_rec_started),
                StreamEngine.RecordEvent(R.string.cap_rec_error_stopped, R.string.cap_rec_error_disk),
            ),
            events,
        )
    }

    // with the recording at its own quality and a second encoder free, the recording is prepared at the
    // chosen size and bitrate; with it off, at the stream's.
    @Test
    fun recordingIsPreparedAtItsOwnQuality() {
        addAvcEncoder()
        ShadowStatFs.registerStats(RecordingOptions.recordingsDir(ctx), 1_000_000, 1_000_000, 1_000_000)
        val server = rtmpServer()
        settings.recordSeparateQuality = true
        settings.recordHeight = 360
        settings.recordBitrateKbps = 1500
        val engine = engine()
        val dest = listOf("X" to "rtmp://127.0.0.1:${server.localPort}/live/k")
        assertTrue(engine.goLive(dest, recordLocally = true))
        assertTrue(engine.stats.value.recording)
        assertEquals(listOf(640, 360, 1_500_000), engine.stream.run { listOf(recordWidth, recordHeight, recordBitrate) })
        engine.stopLive()
        settings.recordSeparateQuality = false
        assertTrue(engine.goLive(dest, recordLocally = true))
        assertEquals(engine.config.run { listOf(width, height, videoBitrateKbps * 1000) }, engine.stream.run { listOf(recordWidth, recordHeight, recordBitrate) })
    }
}
