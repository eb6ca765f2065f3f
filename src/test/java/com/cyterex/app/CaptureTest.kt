package com.cyterex.app

import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun EncodedRing.put(pts: Long, size: Int, video: Boolean, key: Boolean = false, fill: Int = pts.toInt()) {
        val info = MediaCodec.BufferInfo()
        info.set(0, size, pts, if (key) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
        append(ByteBuffer.wrap(ByteArray(size) { (fill + it).toByte() }), info, video)
    }

    private fun ringWithFormats(cap: Int) = EncodedRing(cap).apply {
        setVideoFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360))
        setAudioFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
    }

    // the ring keeps the window and hands out a clip that starts on a keyframe and saves as MP4.
    @Test
    fun replayRingGivesClipFromKeyframeAndSaves() {
        val ring = ringWithFormats(EncodedRing.capacityFor(800, 64, 4))
        ring.windowUs = 4_000_000L
        ring.keyframeSec = 1
        for (i in 0 until 100) {
            val pts = i * 100_000L
            ring.put(pts, 500, video = true, key = i % 10 == 0)
            ring.put(pts + 50_000L, 100, video = false)
        }
        assertTrue(ring.hasKeyFrame)
        assertTrue(ring.spanUs in 4_000_000L..5_000_000L)
        val clip = ring.snapshot(3_000_000L, 640, 360, 0)!!
        assertTrue(clip.videoFrames().first().isKeyFrame)
        assertEquals(6_000_000L, clip.videoFrames().first().ptsUs)
        assertEquals(3_900_000L, clip.durationUs)
        assertTrue(clip.hasAudio())
        val f = clip.videoFrames().last()
        assertEquals(9_900_000L.toInt().toByte(), clip.data[f.offset])

        val out = java.io.File(ReplayStore(ctx).dir(), "t.mp4")
        assertTrue(ReplayMuxer.write(clip, out, wantAudio = true))
        assertTrue(out.length() > 0)
    }

    @Test
    fun ringRulesWrapFreezeAndSkip() {
        val ring = ringWithFormats(1000)
        ring.windowUs = 60_000_000L
        // Video before the first keyframe and codec config are not kept.
        ring.put(0, 100, video = true)
        val cfg = MediaCodec.BufferInfo().apply { set(0, 10, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG) }
        ring.append(ByteBuffer.allocate(10), cfg, true)
        assertEquals(0, ring.bytesUsed)
        assertNull(ring.snapshot(1_000_000L, 0, 0, 0))
        // Capacity eviction wraps the buffer; the copied frames keep their bytes.
        for (i in 1..7) ring.put(i * 1000L, 300, video = true, key = i % 2 == 1, fill = i * 7)
        assertEquals(900, ring.bytesUsed)
        val clip = ring.snapshot(60_000_000L, 0, 0, 0)!!
        assertEquals(listOf(5000L, 6000L, 7000L), clip.frames.map { it.ptsUs })
        val last = clip.frames.last()
        assertArrayEquals(ByteArray(300) { (49 + it).toByte() }, clip.data.copyOfRange(last.offset, last.offset + 300))
        // Frozen: appends are ignored; clear keeps the formats.
        ring.frozen = true
        ring.put(8000L, 100, video = true, key = true)
        assertEquals(900, ring.bytesUsed)
        ring.frozen = false
        ring.clear()
        ring.put(9000L, 100, video = true, key = true)
        assertNotNull(ring.snapshot(1_000_000L, 0, 0, 0))
        assertEquals(0, EncodedRing.capacityFor(0, 0, 10))
    }

    private fun session(id: String, t0: Long, platforms: List<String>) = StreamSession(
        id = id, startedAtMs = t0, endedAtMs = t0 + 60_000, durationSec = 60, platforms = platforms,
        width = 1280, height = 720, fps = 30, codec = "H264", avgBitrateKbps = 3000, maxThermal = 2,
        alerts = mapOf("FOLLOW" to 2, "RAID" to 1), peakViewers = mapOf("twitch" to 9, "kick" to 4),
        endedCleanly = true,
    )

    // sessions are stored, listed as capture rows and exported to CSV and JSON.
    @Test
    fun historyListsAndExports() {
        val store = StreamHistoryStore(ctx)
        store.clear()
        store.upsert(session("a", 1_000_000L, listOf("twitch")))
        store.upsert(session("b", 2_000_000L, listOf("kick", "my \"alt\"")))
        val rows = store.load().map { it.toCaptureRow("T%d") }
        assertEquals(listOf("b", "a"), rows.map { it.id })
        assertEquals("720p30", rows[0].quality)
        assertEquals("T2", rows[0].thermalLabel)
        assertEquals(3, rows[0].alerts)
        assertEquals(9, rows[0].peakViewers)
        assertFalse(rows[0].unclean)

        val csv = store.exportCsv()!!.readText()
        val lines = csv.trimEnd().lines()
        assertTrue(lines[0].startsWith("\uFEFFstarted,ended,duration_sec"))
        assertEquals(3, lines.size)
        assertTrue(lines[1].contains("\"kick | my \"\"alt\"\"\""))
        assertTrue(lines[1].contains("\"FOLLOW=2 | RAID=1\""))
        val json = JSONArray(store.exportJson()!!.readText())
        assertEquals("b", StreamSession.fromJson(json.getJSONObject(0))!!.id)

        assertTrue(store.delete("a"))
        assertFalse(store.delete("a"))
        assertEquals(1, store.totals().first)
    }

    @Test
    fun historyRecoversLiveCheckpointAsUnclean() {
        val store = StreamHistoryStore(ctx)
        store.clear()
        store.checkpointLive(session("live-1", 5_000L, listOf("https://x/key?k=1", "twitch")))
        store.recoverOnStart(null)
        val s = store.load().single()
        assertEquals(listOf("twitch"), s.platforms)
        assertFalse(s.endedCleanly)
        assertTrue(s.toCaptureRow("%d").unclean)
        assertNull(store.peekLive())
    }

    // a local RTMP client pushes to the ingest server; commands are answered and A/V is handed on.
    @Test
    fun rtmpIngestTakesPushFromLocalClient() {
        val port = ServerSocket(0).use { it.localPort }
        val video = LinkedBlockingQueue<Pair<ByteArray, Boolean>>()
        val audio = LinkedBlockingQueue<Pair<ByteArray, Boolean>>()
        val status = LinkedBlockingQueue<String>()
        val server = RtmpIngestServer(port, { d, _, c -> video.put(d to c) }, { d, _, c -> audio.put(d to c) }, { status.put(it) })
        server.start()
        try {
            assertEquals("listening:$port", status.poll(5, TimeUnit.SECONDS))
            val nalu = ByteArray(300) { it.toByte() }
            Socket("127.0.0.1", port).use { s ->
                s.soTimeout = 5000
                val out = DataOutputStream(s.getOutputStream())
                val inp = DataInputStream(s.getInputStream())
                out.write(3); out.write(ByteArray(1536)); out.flush()
                inp.readFully(ByteArray(1 + 1536 + 1536))
                out.write(ByteArray(1536))
                fun cmd(vararg parts: Any?) = Amf0Writer().apply {
                    for (p in parts) when (p) { is String -> writeString(p); is Double -> writeNumber(p); else -> writeNull() }
                }.toByteArray()
                message(out, 3, 20, cmd("connect", 1.0))
                message(out, 3, 20, cmd("createStream", 2.0))
                message(out, 4, 20, cmd("publish", 0.0, null, "live"))
                // AVC config (seq header), then a 300-byte NALU split over 128-byte chunks.
                message(out, 6, 9, byteArrayOf(0x17, 0, 0, 0, 0, 1, 2, 3))
                message(out, 6, 9, byteArrayOf(0x27, 1, 0, 0, 0) + nalu)
                // Larger chunk size from the client: a 400-byte AAC frame in one chunk.
                message(out, 2, 1, byteArrayOf(0, 0, 2, 0))
                message(out, 5, 8, byteArrayOf(0xAF.toByte(), 1) + ByteArray(400) { 7 }, chunk = 512)
                message(out, 5, 8, byteArrayOf(0x2F, 1, 9, 9)) // not AAC: dropped

                assertEquals("handshake-ok", status.poll(5, TimeUnit.SECONDS))
                assertEquals("publishing", status.poll(5, TimeUnit.SECONDS))
                val cfg = video.poll(5, TimeUnit.SECONDS)!!
                assertTrue(cfg.second)
                assertArrayEquals(byteArrayOf(1, 2, 3), cfg.first)
                val frame = video.poll(5, TimeUnit.SECONDS)!!
                assertFalse(frame.second)
                assertArrayEquals(nalu, frame.first)
                assertEquals(400, audio.poll(5, TimeUnit.SECONDS)!!.first.size)
                assertNull(audio.poll(300, TimeUnit.MILLISECONDS))
                // The server answered connect with "_result".
                val reply = ByteArray(4096)
                val n = inp.read(reply)
                assertTrue(String(reply, 0, n, Charsets.ISO_8859_1).contains("NetConnection.Connect.Success"))
            }
            // A camera that connects again starts at the default chunk size.
            Socket("127.0.0.1", port).use { s ->
                val out = DataOutputStream(s.getOutputStream())
                out.write(3); out.write(ByteArray(1536)); out.flush()
                DataInputStream(s.getInputStream()).readFully(ByteArray(1 + 1536 + 1536))
                out.write(ByteArray(1536))
                message(out, 6, 9, byteArrayOf(0x27, 1, 0, 0, 0) + nalu)
                assertArrayEquals(nalu, video.poll(5, TimeUnit.SECONDS)!!.first)
            }
        } finally {
            server.stop()
        }
        // The guide's QR code carries the GoPro Labs commands for this server.
        val labs = ActionCamera.goProLabsText(" home ", "pw", "rtmp://10.0.0.2:$port/live")
        assertTrue(labs.startsWith("*JOIN=\"home:pw\"*RTMP=\"rtmp://10.0.0.2:$port/live\""))
        assertEquals(120, ActionCamera.qrBitmap(labs, 120).width)
    }

    private fun message(out: DataOutputStream, csid: Int, type: Int, payload: ByteArray, chunk: Int = 128) {
        out.write(csid)
        out.write(byteArrayOf(0, 0, 0, (payload.size ushr 16).toByte(), (payload.size ushr 8).toByte(), payload.size.toByte(), type.toByte(), 1, 0, 0, 0))
        var off = 0
        while (off < payload.size) {
            val n = minOf(chunk, payload.size - off)
            out.write(payload, off, n); off += n
            if (off < payload.size) out.write(0xC0 or csid)
        }
        out.flush()
    }

    @Test
    fun amfReaderFollowsWriterOrder() {
        val w = Amf0Writer()
        w.writeString("publish"); w.writeNumber(5.5); w.writeNull(); w.writeString("x".repeat(300))
        val r = Amf0Reader(w.toByteArray())
        assertEquals("publish", r.readString())
        assertEquals(5.5, r.readNumber(), 0.0)
        assertEquals("", r.readString()) // null marker: empty string, no length bytes
        assertEquals(300, r.readString().length)
    }

    // the dashboard's device poll reads battery level, temperature and charging.
    @Test
    fun deviceMonitorReadsBattery() {
        val bm = ctx.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        org.robolectric.Shadows.shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64)
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 371)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        val s = DeviceMonitor(ctx).snapshot()
        assertEquals(64, s.batteryPct)
        assertEquals(37.1f, s.batteryTempC, 0.01f)
        assertTrue(s.charging)
        assertEquals("1h 0m 5s", Uptime.format(3_605_000L))
    }

    // the USB camera input picks the size nearest 720p within limits; without a device it stays idle.
    @Test
    fun uvcInputPicksSizeAndWaitsForDevice() {
        val sizes = listOf(
            com.serenegiant.usb.Size(3840, 2160, 30),
            com.serenegiant.usb.Size(1280, 720, 5),
            com.serenegiant.usb.Size(1920, 1080, 30),
            com.serenegiant.usb.Size(640, 480, 30),
        )
        assertEquals(640, UvcInput.pickSize(sizes)!!.width)
        assertEquals(3840, UvcInput.pickSize(sizes.take(1))!!.width)
        assertNull(UvcInput.pickSize(null))
        val uvc = UvcInput(ctx)
        uvc.connect()
        assertNotNull(uvc.helper)
        assertEquals(UvcState.NO_DEVICE, uvc.state.value)
        uvc.stop()
        assertNull(uvc.helper)
    }
}
