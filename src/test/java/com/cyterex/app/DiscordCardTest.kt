package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscordCardTest {
    private val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    // the settings card refuses a URL that is no Discord webhook and stores one that is.
    @Test
    fun cardStoresOnlyAWebhookUrl() {
        val secrets = RemoteSecrets(ctx)
        val bridge = DiscordUiBridge({ "hook" }, { DiscordWebhook.isValidWebhookUrl(it) })
        rule.setContent { OneTapTheme(ThemeMode.DARK) { discordSettingsCard(SettingsStore(ctx), secrets, bridge) } }
        val field = rule.onAllNodes(hasSetTextAction())[0]
        field.performTextInput("https://example.com/api/webhooks/123456/x")
        rule.onAllNodesWithText("Save")[0].performClick()
        rule.onNodeWithText(ctx.getString(R.string.cap_dc_invalid)).assertExists()
        assertEquals("", secrets.getDiscordSnapshotWebhook())
        val good = "https://discord.com/api/webhooks/123456789/abcdefghijklmnopqrstuvwxyz"
        field.performTextReplacement(good)
        rule.onAllNodesWithText("Save")[0].performClick()
        assertEquals(good, secrets.getDiscordSnapshotWebhook())
        rule.onNodeWithText("hook").assertExists()
    }
}
