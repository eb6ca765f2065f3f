package com.cyterex.app

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import androidx.test.core.app.ApplicationProvider
import com.pedro.encoder.input.sources.video.Camera2Source
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    // C2: a replay plays the last seconds into the program, gives it back to the camera and saves as MP4.
    @Test
    fun instantReplayPlaysAndSaves() {
        settings.replayEnabled = true
        settings.replayDelaySec = 0
        val engine = live()
        val replay = engine.replay!!
        assertEquals(ReplayState.ARMED, replay.status.value.state)
        replay.ring.feed(5)

        assertTrue(runBlocking { replay.trigger(2, 2f) })
        assertTrue(engine.stream.videoSource is Camera2Source)
        assertFalse(replay.isActive())
        assertTrue(replay.hasClip)
        val file = replay.saveLastClip()
        assertNotNull(file)
        assertTrue(file!!.length() > 0)
        assertEquals(file.name, ReplayStore(ctx).load().first().fileName)
        assertEquals(ReplayState.ARMED, replay.status.value.state)
    }
}
