package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

// The main screen's tabs and panels, launched as the program starts (onboarded, paywall put off).
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @get:Rule val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @After fun tearDown() = EngineHolder.releaseIfIdle()

    private fun s(res: Int) = ctx.getString(res)

    private fun start() {
        SettingsStore(ctx).onboarded = true
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(s(R.string.paywall_later)).performClick()
    }

    private fun await(text: String) =
        rule.waitUntil(10_000) {
            rule.mainClock.advanceTimeBy(200) // the alert loop waits on the main clock
            rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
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
    }

    // C1: with MPEG-TS picked in the settings sheet, Start (allowed without a stream) writes a .ts file.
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
}
