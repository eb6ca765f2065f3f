package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Destinations set up by hand in the settings sheet: a custom server URL and stream key.
@RunWith(RobolectricTestRunner::class)
class DestinationSettingsTest {

    @get:Rule val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun s(res: Int) = ctx.getString(res)

    @Test
    fun customServerUrlAndKeyMakeTheDestinationGoLive() {
        SettingsStore(ctx).onboarded = true
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(s(R.string.paywall_later)).performClick()
        rule.onNodeWithText(s(R.string.settings)).performClick()
        val y = rule.onNodeWithText("Custom 1").performScrollTo().fetchSemanticsNode().boundsInRoot.center.y
        rule.onNode(isToggleable() and SemanticsMatcher("beside Custom 1") { abs(it.boundsInRoot.center.y - y) < 8 }).performClick()
        // custom1 holds the first server URL field and the fourth key field (after Twitch, YouTube, Kick)
        rule.onAllNodesWithText(s(R.string.server_url))[0].performScrollTo().performTextInput("rtmp://live.example.net/app/")
        rule.onAllNodesWithText(s(R.string.stream_key))[3].performScrollTo().performTextInput("abc123")
        rule.waitForIdle()
        val live = SettingsStore(ctx).destinationsForGoLive()
        assertEquals(listOf("rtmp://live.example.net/app/abc123"), live.map { it.endpoint() })
    }
}
