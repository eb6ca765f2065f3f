package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetsPanelTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val rule = createComposeRule()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    private fun panel(widgets: WidgetEngine, settings: SettingsStore, gallery: Gallery) = rule.setContent {
        OneTapTheme(ThemeMode.DARK) {
            WidgetsPanel(widgets, settings, mutableStateOf(false), mutableStateOf(true), mutableStateOf(false), {}, {}, gallery)
        }
    }

    // a gallery set is added to the engine as fresh widgets; a web overlay is applied with the channel.
    @Test
    fun galleryAddsTemplateSetsAndAppliesWebOverlays() {
        val settings = SettingsStore(ctx).apply { twitchChannel = "ann" }
        val widgets = WidgetEngine(ctx, StreamEngine(ctx))
        val set = GallerySet("s1", "Match night", "Score and clock",
            listOf(Widget.template(WidgetType.SCOREBOARD), Widget.template(WidgetType.UPTIME)))
        val web = GalleryWeb("Alerts box", "Alerts", "someone", "http://127.0.0.1:9/{channel}/alerts")
        panel(widgets, settings, Gallery(listOf(set), listOf(web)))
        rule.onNodeWithText(ctx.getString(R.string.widgets_gallery)).performClick()
        rule.onNodeWithText("Match night").performClick()
        rule.waitForIdle()
        val added = widgets.widgets.value
        assertEquals(listOf(WidgetType.SCOREBOARD, WidgetType.UPTIME), added.map { it.type })
        assertTrue(added.none { a -> set.widgets.any { it.id == a.id } }) // ids are minted anew
        rule.onNodeWithText(ctx.getString(R.string.widgets_gallery)).performClick()
        rule.onNodeWithText("Alerts box").performClick()
        assertEquals("http://127.0.0.1:9/ann/alerts", settings.webOverlayUrl)
        assertTrue(settings.webOverlayEnabled)
    }

    // the gallery shipped with the app holds widget sets and web overlays that take the channel.
    @Test
    fun shippedGalleryHasSetsAndChannelOverlays() {
        val g = loadGallery(ctx)
        assertTrue(g.sets.isNotEmpty() && g.sets.all { it.widgets.isNotEmpty() })
        assertTrue(g.web.isNotEmpty() && g.web.all { "{channel}" in it.url })
    }

    // the scoreboard screen edits the widget in the engine; the row's delete removes it.
    @Test
    fun widgetRowEditsAScoreboardAndDeletesIt() {
        val widgets = WidgetEngine(ctx, StreamEngine(ctx))
        widgets.add(Widget.template(WidgetType.SCOREBOARD).copy(nameA = "Home"))
        panel(widgets, SettingsStore(ctx), Gallery(emptyList(), emptyList()))
        rule.onNodeWithText(ctx.getString(R.string.widget_type_scoreboard)).performClick()
        rule.onNodeWithText(ctx.getString(R.string.widget_sport_teams)).performClick()
        rule.waitForIdle()
        assertEquals(ScoreRules.TEAMS, widgets.widgets.value.single().sport)
        rule.onNodeWithContentDescription(ctx.getString(R.string.widget_delete)).performClick()
        rule.waitForIdle()
        assertTrue(widgets.widgets.value.isEmpty())
    }

    // the padel serve pick sets the serving side the score renderer marks.
    @Test
    fun padelServePickSetsTheServer() {
        val widgets = WidgetEngine(ctx, StreamEngine(ctx))
        widgets.add(Widget.template(WidgetType.SCOREBOARD).copy(sport = ScoreRules.PADEL))
        panel(widgets, SettingsStore(ctx), Gallery(emptyList(), emptyList()))
        rule.onNodeWithText(ctx.getString(R.string.widget_type_scoreboard)).performClick()
        rule.onNodeWithText("B").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        assertEquals(2, widgets.widgets.value.single().possession)
    }

    // the text widget's tools follow its {variables}: a timer gets minutes, a stopwatch starts.
    @Test
    fun textWidgetToolsSetTimersAndStopwatches() {
        val widgets = WidgetEngine(ctx, StreamEngine(ctx))
        widgets.add(Widget.template(WidgetType.TEXT).copy(text = "{timer} {stopwatch}"))
        panel(widgets, SettingsStore(ctx), Gallery(emptyList(), emptyList()))
        val t0 = System.currentTimeMillis()
        rule.onNodeWithText(ctx.getString(R.string.widget_type_text)).performClick()
        // The tools lie below the small test screen: their click actions are run directly.
        rule.onAllNodesWithText("+1")[0].performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText(ctx.getString(R.string.widget_stopwatch_start)).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val w = widgets.widgets.value.single()
        assertTrue(w.timerEnds.single() >= t0 + 60_000)
        assertTrue(w.stopwatches.single().running)
    }

    // the SNAPSHOT widget's Take button takes a still for the widget.
    @Test
    fun snapshotWidgetTakeButtonFeedsTheWidget() {
        val widgets = WidgetEngine(ctx, StreamEngine(ctx))
        widgets.add(Widget.template(WidgetType.SNAPSHOT))
        val settings = SettingsStore(ctx)
        val snapshots = SnapshotService(ctx, settings, RemoteSecrets(ctx),
            { cb -> cb(Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)) }, { false })
        val shown = LinkedBlockingQueue<Bitmap>()
        snapshots.widgetSink = { shown.put(it) }
        rule.setContent {
            OneTapTheme(ThemeMode.DARK) {
                WidgetsPanel(widgets, settings, mutableStateOf(false), mutableStateOf(true), mutableStateOf(false), {}, {},
                    takeSnapshot = { snapshots.request(SnapshotRequest(SnapshotSource.BUTTON, toWidget = true)) })
            }
        }
        rule.onNodeWithText(ctx.getString(R.string.widget_type_snapshot)).performClick()
        rule.onNodeWithText(ctx.getString(R.string.widget_snapshot_take)).performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(32, shown.poll(10, TimeUnit.SECONDS)!!.width)
    }
}
