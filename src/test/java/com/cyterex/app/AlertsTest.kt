package com.cyterex.app

import android.os.Looper
import android.speech.tts.TextToSpeech
import java.io.File
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    private val follow = AlertEvent(AlertKind.FOLLOW, "ann")
    private val cheer = AlertEvent(AlertKind.CHEER, "bob", "100")

    @Test
    fun queueShowsOneAtATimeWithPauseSkipAndTest() {
        val scope = TestScope()
        val engine = AlertEngine()
        engine.submit(follow); engine.submit(cheer); engine.fireTest()
        engine.setPaused(true)
        engine.start(scope)
        scope.advanceTimeBy(2_000); scope.runCurrent()
        assertNull(engine.current.value)
        assertEquals(3, engine.queued.value)

        engine.setPaused(false)
        scope.advanceTimeBy(600); scope.runCurrent()
        assertEquals(follow.copy(id = 1), engine.current.value)
        engine.skip()
        scope.advanceTimeBy(200); scope.runCurrent()
        assertNull(engine.current.value)
        scope.advanceTimeBy(1_000); scope.runCurrent()
        assertEquals("bob", engine.current.value?.who)
        // unskipped alerts stay SHOW_MS, then the gap, then the test tip
        scope.advanceTimeBy(6_000 + 1_000); scope.runCurrent()
        assertEquals(AlertEvent(AlertKind.TIP, "TestUser", "$5.00", id = 3), engine.current.value)
        engine.stop()
        assertNull(engine.current.value)
        assertEquals(listOf(cheer, follow), engine.recent.value)
    }

    @Test
    fun unhealthyLiveStreamHoldsAlertsUntilItRecovers() {
        var stats = StreamStats(state = StreamState.LIVE, congestion = true)
        val scope = TestScope()
        val engine = AlertEngine(streamHealthGate { stats })
        engine.submit(follow)
        engine.start(scope)
        scope.advanceTimeBy(3_000); scope.runCurrent()
        assertNull(engine.current.value)
        stats = StreamStats(state = StreamState.LIVE, healthScore = 59)
        scope.advanceTimeBy(600); scope.runCurrent()
        assertNull(engine.current.value)
        stats = StreamStats(state = StreamState.LIVE, healthScore = 60)
        scope.advanceTimeBy(600); scope.runCurrent()
        assertEquals("ann", engine.current.value?.who)
        engine.stop()
        // not live: open whatever the health
        assertEquals(true, streamHealthGate { StreamStats(thermalThrottle = true, healthScore = 0) }.isOpen())
    }

    @Test
    fun disabledKindsOnlyReachTheFeedAndTheQueueDropsItsOldest() {
        val engine = AlertEngine(isEnabled = { it != AlertKind.FOLLOW })
        engine.submit(follow)
        assertEquals(0, engine.queued.value)
        assertEquals(listOf(follow), engine.recent.value)
        engine.replay(follow)
        assertEquals(1, engine.queued.value)
        repeat(25) { engine.submit(cheer.copy(who = "u$it")) }
        engine.fireTest()
        assertEquals(20, engine.queued.value)
        val scope = TestScope()
        engine.start(scope)
        scope.runCurrent()
        // replayed follow and u0..u5 were dropped; ids keep counting
        assertEquals(AlertEvent(AlertKind.CHEER, "u6", "100", id = 8), engine.current.value)
        engine.stop()
    }

    @Test
    fun alertCardTakesPartOfTheScreenAndOmitsAnEmptyDetail() {
        val one = AlertCard.render(1000, "New follower", "", 0, -1, -1)
        val two = AlertCard.render(1000, "Tip", "x".repeat(500), 0, -1, -1)
        assertEquals(560, one.width)
        assertEquals(true, two.height > one.height)
        assertEquals(240, AlertCard.render(100, "a", "b", 0, -1, -1).width)
    }

    // TTS: an alert is cleaned, synthesised by the system engine and its WAV mixed into the stream.
    @Test
    fun ttsSpeaksAnAlertIntoTheStreamMix() {
        val ctx = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // The shadow engine writes no audio; the test puts the engine's WAV (a constant level) in its place.
        System.setProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression", "true")
        try {
            File(ctx.cacheDir, "onetap-tts-1.wav").writeBytes(AudioDecode.silentWav(100).also { for (i in 44 until it.size step 2) it[i] = 100 })
            val settings = SettingsStore(ctx).apply { ttsToStream = true; ttsToPhone = false }
            val mixer = AudioMixer()
            val tts = TtsReader(ctx, mixer, settings)
            tts.start()
            val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            engine.onInitListener.onInit(TextToSpeech.SUCCESS) // the system engine is ready
            engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
            tts.sayAlert(" !skip")
            tts.sayAlert("  New follower:\n ann  https://x.example/a ")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("New follower: ann Tts link word", engine.lastSynthesizeToFileText)
            assertEquals(1, tts.spoken.value)
            assertEquals(1, mixer.playing.value)
            val pcm = mixer.effect.process(ByteArray(8))
            assertEquals(listOf<Byte>(100, 0, 100, 0), pcm.take(4))
            tts.stop()
        } finally {
            System.clearProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression")
        }
    }
}
