package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardRunnerTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun padsDriveTheEngineAlertsAndChatAndRefuseWhatIsMissing() = runBlocking {
        val engine = StreamEngine(ctx)
        val alerts = AlertEngine()
        val sent = mutableListOf<String>()
        val board = BoardRunner(engine, alerts, null, { sent += it }, {}, null, this)

        assertTrue(board.toggle(BoardItem("m", "Mic", BoardAction.MIC_MUTE), true))
        assertTrue(engine.isMuted)
        assertTrue(board.initialOn(BoardAction.MIC_MUTE))
        assertTrue(board.toggle(BoardItem("p", "Pause", BoardAction.ALERTS_PAUSE), true))
        assertTrue(alerts.paused.value)
        assertTrue(board.press(BoardItem("c", "Hi", BoardAction.CHAT_MESSAGE, "hello chat")))
        board.slide(BoardItem("b", "Cap", BoardAction.BITRATE_CAP), 2500)
        assertEquals(2500, engine.bitrateCap)

        // no replay and no OBS: the tiles report failure instead of claiming success
        assertFalse(board.press(BoardItem("r", "Replay", BoardAction.REPLAY)))
        assertFalse(board.press(BoardItem("o", "Scene", BoardAction.OBS_SCENE, "BRB")))
        assertFalse(board.obsAvailable)
        kotlinx.coroutines.yield()
        assertEquals(listOf("hello chat"), sent)
        engine.release()
    }
}
