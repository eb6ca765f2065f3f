package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TipCardsTest {
    private val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    // the StreamElements card stores the switch and the JWT, and connects with it.
    @Test
    fun streamElementsCardEnablesAndConnectsWithTheToken() {
        val server = SocketIoServer { s, p -> if (p.startsWith("42[\"authenticate\"")) s.send("42[\"authenticated\",{}]") }
        FixedHosts.socketIoTo(server.port)
        val se = StreamElements(ctx)
        rule.setContent { OneTapTheme(ThemeMode.DARK) { StreamElementsCard(se) } }
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText(ctx.getString(R.string.se_token)).performTextInput(" jwt-1 ")
        rule.waitUntil(10_000) { se.connected.value }
        rule.onNodeWithText(ctx.getString(R.string.se_connected)).assertExists()
        val stored = StreamElements(ctx)
        assertTrue(stored.enabled)
        assertEquals("jwt-1", stored.token)
        se.disconnect(); server.close()
    }
}
