package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetEngineTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun engineRendersWidgetsCountsChatPollsAndSpinsTheWheel() {
        val stream = StreamEngine(ctx)
        val widgets = WidgetEngine(ctx, stream)
        val chat = UnifiedChat()
        widgets.chatSource = chat
        widgets.setPreviewWanted(true)
        val poll = Widget.template(WidgetType.POLL).copy(windowSec = 0)
        val wheel = Widget.template(WidgetType.WHEEL)
        widgets.add(poll); widgets.add(wheel); widgets.add(Widget.template(WidgetType.SCOREBOARD))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            widgets.start(scope)
            waitFor("preview") { widgets.preview.value != null }
            widgets.startPoll(poll.id)
            val t = System.currentTimeMillis() + 10
            chat.appendLocal(UnifiedMessage(ChatPlatform.TWITCH, "ann", "2", tsMs = t))
            chat.appendLocal(UnifiedMessage(ChatPlatform.KICK, "bob", "!vote 2", tsMs = t + 1))
            waitFor("votes") { widgets.live.value.polls[poll.id] == listOf(0, 2, 0) }
            widgets.stopPoll(poll.id)
            widgets.spinWheel(wheel.id)
            waitFor("winner") { widgets.wheelWinner(wheel.id) != null }
            assertTrue(widgets.wheelWinner(wheel.id) in wheel.options)
            val rested = widgets.widgets.value.first { it.id == wheel.id }.wheelAngle
            assertEquals(widgets.wheelWinner(wheel.id), wheel.options[WheelMath.winnerAt(wheel.weights, rested)])
            assertEquals(3, WidgetStore(ctx).load().size)
            assertNotNull(widgets.boxes.value.firstOrNull())
        } finally {
            widgets.stop(); scope.cancel(); stream.release()
        }
    }
}
