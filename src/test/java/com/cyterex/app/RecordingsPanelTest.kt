package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The Recordings tab's sub-tabs list the saved files and delete them after asking.
@RunWith(RobolectricTestRunner::class)
class RecordingsPanelTest {

    @get:Rule val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private fun s(res: Int) = ctx.getString(res)

    @Test
    fun savedReplayIsListedAndDeletedAfterConfirm() {
        val store = ReplayStore(ctx)
        val file = File(store.dir(), "replay-1.mp4").apply { writeBytes(ByteArray(10)) }
        store.add(SavedReplay("r1", file.name, 1_000L, 5_000L, 10L, 1280, 720, true))
        SettingsStore(ctx).onboarded = true
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(s(R.string.paywall_later)).performClick()
        rule.onNodeWithText(s(R.string.tab_recordings)).performClick()
        rule.onNodeWithText(s(R.string.cap_tab_replays)).performClick()
        val row = "5s · 1280x720"
        rule.waitUntil(10_000) { rule.onAllNodesWithText(row, substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(s(R.string.cap_rep_delete)).performClick()
        rule.onNodeWithText(s(R.string.cap_rep_delete_confirm)).assertExists()
        rule.onNodeWithText(s(R.string.cap_rep_delete)).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(s(R.string.cap_rep_list_empty)).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(file.exists())
        assertTrue(store.load().isEmpty())
    }
}
