package com.cyterex.app

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import kotlin.math.abs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowTextToSpeech

// The main screen's tabs and panels, launched as the program starts (onboarded, paywall put off).
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @get:Rule val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private var scenario: ActivityScenario<MainActivity>? = null

    // Each test's screen closes with it, so nothing it left running keeps the next one from idling.
    @After fun tearDown() { scenario?.close(); EngineHolder.releaseIfIdle() }

    private fun s(res: Int) = ctx.getString(res)

    private fun start() {
        SettingsStore(ctx).onboarded = true
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(s(R.string.paywall_later)).performClick()
    }

    private fun await(text: String) =
        rule.waitUntil(10_000) {
            rule.mainClock.advanceTimeBy(200) // the alert loop waits on the main clock
            rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }

    // The switch in the row of [label] (rows have no node of their own).
    private fun switchBeside(label: String): SemanticsNodeInteraction {
        val y = rule.onNodeWithText(label).performScrollTo().fetchSemanticsNode().boundsInRoot.center.y
        return rule.onNode(isToggleable() and SemanticsMatcher("beside $label") { abs(it.boundsInRoot.center.y - y) < 8 })
    }

    @Test
    fun bottomTabsSwitchToDashboardAndStreamPanels() {
        start()
        rule.onNodeWithText(s(R.string.tab_dashboard)).performClick()
        rule.onNodeWithText(s(R.string.dash_group_stream)).assertExists()
        rule.onNodeWithText(s(R.string.tab_stream)).performClick()
        rule.onNodeWithText(s(R.string.stream_panel_title)).assertExists()
        rule.onNodeWithText(s(R.string.tab_camera)).performClick()
        rule.onNodeWithText(s(R.string.go_live)).assertExists()
    }

    @Test
    fun settingsTabShowsItsSections() {
        start()
        rule.onNodeWithText(s(R.string.tab_settings)).performClick()
        for (res in listOf(R.string.alerts_title, R.string.cap_rep_section, R.string.obs_enabled, R.string.mod_title, R.string.donate_title))
            rule.onNodeWithText(s(res)).assertExists()
    }

    @Test
    fun testAlertShowsOnLiveView() {
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        rule.onNodeWithText(s(R.string.alerts_test)).performScrollTo().performClick()
        rule.onNodeWithText(s(R.string.close)).performClick()
        await("TestUser · $5.00")
        // the same alert is carded onto the stream's renderer, centred near the top, until it clears
        val engine = RemoteRuntime.get(ctx).engine
        assertEquals((engine.config.width * 0.56f).toInt(), engine.alertCard?.width)
        val card = engine.stream.glInterface.filters.filterIsInstance<ImageObjectFilterRender>().single { it.image === engine.alertCard }
        assertEquals(engine.alertCard!!.width * 100f / engine.config.width, card.scale.x)
        assertEquals((100f - card.scale.x) / 2f, card.position.x)
        rule.mainClock.advanceTimeBy(6_500)
        rule.waitForIdle()
        assertNull(engine.alertCard)
        assertFalse(card in engine.stream.glInterface.filters)
    }

    // Paused alerts wait in the queue; the kind and TTS switches are the settings the engine and the reader read.
    @Test
    fun alertAndTtsSettings() {
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        switchBeside(s(R.string.alert_follow)).performClick()
        assertFalse(SettingsStore(ctx).alertKindEnabled(AlertKind.FOLLOW))
        rule.onNodeWithText(s(R.string.alerts_pause)).performScrollTo().performClick()
        rule.onNodeWithText(s(R.string.alerts_test)).performClick()
        rule.mainClock.advanceTimeBy(2_000)
        rule.onNodeWithText(s(R.string.alerts_queued) + " 1").assertExists()
        // TTS on: the system engine starts, and when ready the test button speaks the sample
        switchBeside(s(R.string.tts_enable)).performClick()
        val sys = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        sys.onInitListener.onInit(TextToSpeech.SUCCESS)
        rule.onNodeWithText(s(R.string.tts_test)).performScrollTo().performClick()
        assertEquals(s(R.string.tts_test_text), sys.lastSynthesizeToFileText)
    }

    // with MPEG-TS picked in the settings sheet, Start (allowed without a stream) writes a .ts file.
    @Test
    fun recordingSettingsPickFormat() {
        ShadowStatFs.registerStats(RecordingOptions.recordingsDir(ctx), 1_000_000, 1_000_000, 1_000_000)
        SettingsStore(ctx).recordWithoutStream = true
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        rule.onNodeWithText(s(R.string.cap_rec_format_ts)).performScrollTo().performClick()
        rule.onNodeWithText(s(R.string.cap_rec_start)).performScrollTo().performClick()
        rule.waitUntil(5_000) { EngineHolder.get(ctx).stats.value.recording }
        assertTrue(EngineHolder.get(ctx).recordingFile()!!.name.endsWith(".ts"))
    }

    // A Rumble chat line (a local server stands in for rumble.com) shows in the chat overlay.
    @Test
    fun chatLineShowsInOverlay() {
        var polls = 0
        val srv = LocalHosts.serve("rumble.com") { _, _ ->
            val msgs = (1..minOf(++polls, 2)).joinToString(",") { """{"created_on":"t$it","username":"u$it","text":"m$it"}""" }
            200 to """{"data":{"chat":{"recent_messages":[$msgs]}}}"""
        }
        try {
            RumbleSettings(ctx).apply { enabled = true; url = "https://rumble.com/-livestream-api/get-data?key=k" }
            start()
            await("u2: m2")
        } finally { srv.stop(0); LocalHosts.offline("rumble.com") }
    }

    // A10, A8: the settings' quality section sets the preset and bonding that the next go-live reads.
    @Test
    fun qualitySectionSetsPresetAndBonding() {
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        val preset = DeviceProfiler.presets()[3]
        rule.onNodeWithText(preset.label).performScrollTo().performClick()
        rule.onNodeWithText(s(R.string.bonding_enable)).performScrollTo().performClick()
        val settings = SettingsStore(ctx)
        assertEquals(preset, settings.effectiveConfig())
        assertTrue(settings.experimentalBonding)
    }

    // the live view's action-camera dialog starts the phone's RTMP ingest and stops it.
    @Test
    fun actionCameraDialogStartsAndStopsIngest() {
        start()
        rule.onNodeWithContentDescription("Camera from another device").performClick()
        rule.onNodeWithText(ExternalSources.LAST_STEP, substring = true).assertExists()
        rule.onNode(isToggleable()).performClick()
        await("listening:1935")
        Socket("127.0.0.1", 1935).close()
        rule.onNode(isToggleable()).performClick()
        assertFalse(EngineHolder.get(ctx).goProMode)
    }

    // the settings' Take button saves a still of the program.
    @Test
    fun takeButtonSavesASnapshot() {
        SettingsStore(ctx).snapshotToGallery = false // Robolectric's media provider, fed off the main thread, keeps later tests from idling
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        rule.onNodeWithText(s(R.string.cap_snap_take)).performScrollTo().performClick()
        val dir = ctx.getExternalFilesDir("snapshots")!!
        rule.waitUntil(10_000) { dir.listFiles().orEmpty().any { it.name.endsWith(".jpg") } }
    }

    // a series started in the settings takes stills of the live program at its interval.
    @Test
    fun photoSeriesStartsFromSettings() {
        val rtmp = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        val engine = EngineHolder.get(ctx)
        try {
            SettingsStore(ctx).run { photoSeriesIntervalSec = 1; photoSeriesMax = 2 }
            assertTrue(engine.goLive(listOf("Custom" to "rtmp://127.0.0.1:${rtmp.localPort}/live"), false))
            val dir = ctx.getExternalFilesDir("snapshots")!!
            ShadowStatFs.registerStats(dir, 1_000_000, 1_000_000, 1_000_000)
            start()
            rule.onNodeWithText(s(R.string.settings)).performClick()
            rule.onNodeWithText(s(R.string.cap_ps_start)).performScrollTo().performClick()
            rule.waitUntil(10_000) { dir.listFiles().orEmpty().size == 2 }
        } finally { engine.stopLive(); rtmp.close() }
    }

    // a custom server URL and stream key typed in the settings sheet make that destination go live.
    @Test
    fun customServerUrlAndKeyMakeTheDestinationGoLive() {
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        switchBeside("Custom 1").performClick()
        // custom1 holds the first server URL field and the fourth key field (after Twitch, YouTube, Kick)
        rule.onAllNodesWithText(s(R.string.server_url))[0].performScrollTo().performTextInput("rtmp://live.example.net/app/")
        rule.onAllNodesWithText(s(R.string.stream_key))[3].performScrollTo().performTextInput("abc123")
        rule.waitForIdle()
        assertEquals(listOf("rtmp://live.example.net/app/abc123"), SettingsStore(ctx).destinationsForGoLive().map { it.endpoint() })
    }

    // the Recordings tab lists a saved replay and deletes it after the confirm dialog.
    @Test
    fun savedReplayIsListedAndDeletedAfterConfirm() {
        val store = ReplayStore(ctx)
        val file = File(store.dir(), "replay-1.mp4").apply { writeBytes(ByteArray(10)) }
        store.add(SavedReplay("r1", file.name, 1_000L, 5_000L, 10L, 1280, 720, true))
        start()
        rule.onNodeWithText(s(R.string.tab_recordings)).performClick()
        rule.onNodeWithText(s(R.string.cap_tab_replays)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("5s · 1280x720", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(s(R.string.cap_rep_delete)).performClick()
        rule.onNodeWithText(s(R.string.cap_rep_delete_confirm)).assertExists()
        rule.onNodeWithText(s(R.string.cap_rep_delete)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(s(R.string.cap_rep_list_empty)).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(file.exists())
        assertTrue(store.load().isEmpty())
    }

    // B2/B3: in dual mode the live view gets the swap and shape buttons (shape cycles the PiP's); the USB button connects the USB camera.
    @Test
    @Config(shadows = [ReplayTest.ConcurrentCameras::class])
    fun dualSwapShapeAndUsbButtons() {
        ReplayTest.ConcurrentCameras.addBoth(ctx)
        start()
        val engine = EngineHolder.get(ctx)
        rule.onNodeWithContentDescription(s(R.string.cd_dual_shape)).assertDoesNotExist()
        rule.onNodeWithContentDescription(s(R.string.cd_dual)).performClick()
        // the column runs below the small test screen: click through the buttons' semantics
        rule.onNodeWithContentDescription(s(R.string.cd_dual_swap)).performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithContentDescription(s(R.string.cd_dual_shape)).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(1, engine.dualShape())
        rule.onNodeWithContentDescription(s(R.string.cd_usb_camera)).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(10_000) { engine.uvc.helper != null }
        engine.disableDualCamera()
    }

    // the zoom slider zooms the camera; picking a lens opens it, its zoom starting over.
    @Test
    fun zoomSliderAndLensPickerReachTheCamera() {
        start()
        val engine = EngineHolder.get(ctx)
        rule.onNodeWithContentDescription(s(R.string.cd_zoom)).performSemanticsAction(SemanticsActions.SetProgress) { it(4f) }
        assertEquals(4f, engine.currentZoom(), 0.01f)
        rule.onNodeWithContentDescription(s(R.string.cd_lens)).performClick()
        rule.onNodeWithText("1").performClick()
        assertEquals("1", engine.currentCameraId())
        assertEquals(1f, engine.currentZoom(), 0.01f)
    }

    // a finished session's history row shows its bytes sent and dropped frames; its delete asks first.
    @Test
    fun finishedSessionRowShowsSentAndDropped() {
        StreamHistoryStore(ctx).finish(StreamSession("s1", 1_000L, 61_000L, 60L, listOf("Custom"), totalBytes = 3L * 1024 * 1024, droppedFrames = 7, endedCleanly = true))
        start()
        rule.onNodeWithText(s(R.string.tab_recordings)).performClick()
        rule.onNodeWithText(s(R.string.cap_tab_history)).performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText(s(R.string.cap_hist_sent) + " 3.0 MB", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(s(R.string.cap_hist_dropped) + " 7 ·", substring = true).assertExists()
        rule.onNodeWithText(s(R.string.cap_hist_delete)).performClick()
        rule.onNodeWithText(s(R.string.cap_hist_delete_confirm)).assertExists()
    }

    // ending a stream from the button shows the finished session's summary.
    @Test
    fun endingAStreamShowsItsSummary() {
        val rtmp = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        val engine = EngineHolder.get(ctx)
        try {
            assertTrue(engine.goLive(listOf("Custom" to "rtmp://127.0.0.1:${rtmp.localPort}/live"), false))
            start()
            rule.onNodeWithText(s(R.string.end_stream)).performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText(s(R.string.summary_title)).fetchSemanticsNodes().isNotEmpty() }
        } finally { engine.stopLive(); rtmp.close() }
    }

    // The bot settings pick the low-battery threshold and a command's cooldown from the presets; each pick is stored.
    @Test
    fun botSettingsPickFromPresets() {
        val store = ChatBotSettingsStore(ctx, SettingsStore(ctx), RemoteSecrets(ctx)) {}
        store.setLowBattery(true, ChatBotSettingsStore.DEFAULT_LOW_BATTERY_PCT)
        start()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        rule.onNodeWithText(s(R.string.bot_title)).performScrollTo().performClick()
        rule.onNodeWithText("20%").performScrollTo().performClick()
        assertEquals(20, store.lowBatteryPct)
        rule.onAllNodesWithText("▾")[0].performScrollTo().performClick()
        rule.onAllNodesWithText("30s")[0].performScrollTo().performClick()
        assertEquals(30, store.perms()[BotSlots.ALL[0]]?.cooldownSec)
    }
}
