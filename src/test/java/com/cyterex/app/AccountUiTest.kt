package com.cyterex.app

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountUiTest {
    private val rule = createComposeRule()

    @get:Rule val chain: RuleChain = withComposeHost(rule)
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun onboardingSignsInToTwitchWithADeviceCode() {
        val server = LocalHosts.serve("id.twitch.tv", "api.twitch.tv") { ex, _ ->
            200 to when (ex.requestURI.path) {
                "/oauth2/device" -> """{"device_code":"dc1","user_code":"ABCD-1234","verification_uri":"https://www.twitch.tv/activate","interval":5,"expires_in":60}"""
                "/oauth2/token" -> """{"access_token":"a1","refresh_token":"r1","scope":["channel:read:stream_key"]}"""
                else -> """{"data":[{"id":"42","login":"streamer"}]}"""
            }
        }
        val settings = SettingsStore(ctx)
        var done = false
        try {
            rule.setContent { OneTapTheme(ThemeMode.DARK) { OnboardingOverlay(settings) { done = true } } }
            rule.onNodeWithText(ctx.getString(R.string.ob_get_started)).performClick()
            rule.onNodeWithText("Twitch").performClick()
            rule.waitUntil(5_000) { rule.onAllNodesWithText("ABCD-1234").fetchSemanticsNodes().isNotEmpty() }
            rule.waitUntil(15_000) {
                rule.onAllNodesWithText(ctx.getString(R.string.ob_logged_in, "Twitch")).fetchSemanticsNodes().isNotEmpty()
            }
            assertTrue(settings.destinations().first { it.id == "twitch" }.enabled)
            assertEquals("streamer", TwitchAuth(ctx).login)
            rule.onNodeWithText(ctx.getString(R.string.ob_continue)).performClick()
            rule.onNodeWithText(ctx.getString(R.string.ob_done)).performClick()
            assertTrue(done)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun backupCardCopiesAndRestoresThroughTheClipboard() {
        val store = SettingsStore(ctx)
        store.videoCodec = "hevc"
        rule.setContent { OneTapTheme(ThemeMode.LIGHT) { SettingsBackupCard() } }
        rule.onNodeWithText(ctx.getString(R.string.bak_copy)).performClick()
        rule.onNodeWithText(ctx.getString(R.string.bak_copied)).assertExists()
        val clip = ctx.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip.startsWith("OT1:"))
        store.videoCodec = "h264"
        rule.onNodeWithText(ctx.getString(R.string.bak_restore)).performClick()
        rule.onNodeWithText(ctx.getString(R.string.bak_restored)).assertExists()
        assertEquals("hevc", store.videoCodec)
        rule.onNodeWithText(ctx.getString(R.string.bak_show_qr)).performClick()
        rule.onNodeWithText(ctx.getString(R.string.bak_hide_qr)).assertExists()
    }

    @Test
    fun themeAndAccentArePersistedAndApplied() {
        val settings = SettingsStore(ctx)
        var primary = Color.Unspecified
        var light = false
        rule.setContent {
            OneTapTheme(ThemeState.mode, ThemeState.accent) {
                primary = MaterialTheme.colorScheme.primary
                light = OneTap.colors.isLight
                ThemeSettingsCard(settings)
            }
        }
        rule.onNodeWithText(ctx.getString(R.string.theme_light)).performClick()
        rule.onNodeWithText(ctx.getString(R.string.accent_blue)).performClick()
        rule.waitForIdle()
        ThemeState.load(SettingsStore(ctx))
        assertEquals(ThemeMode.LIGHT, ThemeState.mode)
        assertEquals(Color(0xFF0B57D0), primary)
        assertTrue(light)
        assertEquals(AccentPresets.default, AccentPresets.fromKey("nope"))
        assertEquals(ThemeMode.DARK, ThemeMode.fromKey(null))
    }
}
