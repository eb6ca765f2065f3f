package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class WidgetEditorTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val rule = createComposeRule()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    // the chat widget's line count set in the editor reaches the engine and shortens the drawn chat box.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun chatLinesChipSetsTheWidgetAndTheRenderedBox() {
        val widgets = WidgetEngine(ctx, StreamEngine(ctx))
        widgets.add(Widget.template(WidgetType.CHAT))
        rule.setContent {
            OneTapTheme(ThemeMode.DARK) {
                WidgetsPanel(widgets, SettingsStore(ctx), mutableStateOf(false), mutableStateOf(true), mutableStateOf(false), {}, {})
            }
        }
        val before = widgets.widgets.value.single()
        rule.onNodeWithText(ctx.getString(R.string.widget_type_chat)).performClick()
        rule.onNodeWithText("4").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val after = widgets.widgets.value.single()
        assertEquals(4, after.maxLines)
        val chat = (1..8).map { UnifiedMessage(ChatPlatform.TWITCH, "u$it", "hello $it") }
        val data = WidgetData(0L, 0L, null, null, emptyMap(), chat)
        fun height(w: Widget) = WidgetRenderer(ctx).render(listOf(w), data, 1280, 720).second.single().rect.height()
        assertTrue(height(after) < height(before))
    }
}
