package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val canvas = Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888))

    @Test
    fun teamsScoreboardWithClockIsStoredAndDrawn() {
        var w = Widget.template(WidgetType.SCOREBOARD).copy(sport = ScoreRules.TEAMS, clockMaxMin = 20)
        w = TeamsRules.score(TeamsRules.score(w, true, 2), false, -1)
        w = ClockRules.toggle(w, 1_000L)
        assertTrue(w.ticksEverySecond(66_000L, null))
        assertEquals("01:05", ClockRules.text(w, 66_000L))
        WidgetStore(ctx).save(listOf(w))
        val back = WidgetStore(ctx).load().single()
        assertEquals(w, back)
        val r = ScoreRender.teams(canvas, back, 66_000L, 20f, 20f, 32f, 1280, 720, ctx::getString)
        assertTrue(r.width() > 0f && r.height() > 0f)
        assertEquals("2 – 0", ScoreRules.summary(back))
        val reset = ScoreRules.reset(back)
        assertEquals(0, reset.scoreA)
        assertFalse(ClockRules.visible(reset))
    }

    @Test
    fun clockCountsDownAndStopsAtItsEnd() {
        val w = ClockRules.toggle(Widget(type = WidgetType.SCOREBOARD, clockMaxMin = 1, clockDown = true), 1L)
        assertEquals("00:30", ClockRules.text(w, 30_001L))
        assertEquals("00:00", ClockRules.text(w, 500_000L))
        assertTrue(ClockRules.atEnd(w, 61_001L))
        assertFalse(w.ticksEverySecond(61_001L, null))
        val stopped = ClockRules.toggle(w, 10_001L)
        assertEquals("00:50", ClockRules.text(stopped, 99_000L))
    }

    @Test
    fun padelGoldenPointAdvantageTiebreakAndMatch() {
        val deuce = Widget(type = WidgetType.SCOREBOARD, sport = ScoreRules.PADEL, pointsA = 3, pointsB = 3, possession = 1)
        val golden = PadelRules.point(deuce, false)
        assertEquals(listOf(0, 1, 0), listOf(golden.scoreA, golden.scoreB, golden.pointsB))
        assertEquals(2, golden.possession)
        val adv = PadelRules.point(deuce.copy(goldenPoint = false), true)
        assertEquals("AD", PadelRules.pointText(adv.pointsA, false))
        assertEquals(3, PadelRules.point(adv, false).pointsA) // back to deuce
        // 6-6 tie-break to seven by two closes the set
        var tb = Widget(type = WidgetType.SCOREBOARD, scoreA = 6, scoreB = 6, pointsA = 6, pointsB = 5)
        tb = PadelRules.point(tb, true)
        assertEquals(listOf(7) to listOf(6), tb.setsA to tb.setsB)
        val won = PadelRules.point(tb.copy(setsA = listOf(6), setsB = listOf(2), scoreA = 5, pointsA = 3), true)
        assertTrue(PadelRules.matchOver(won))
        assertEquals(won, PadelRules.point(won, false))
        assertEquals("6–2 7–6 6–0", PadelRules.scoreLine(won.copy(setsA = listOf(6, 7, 6), setsB = listOf(2, 6, 0))))
    }

    @Test
    fun golfCardCountsHolesAndPar() {
        var w = GolfRules.newRound(Widget(type = WidgetType.SCOREBOARD, sport = ScoreRules.GOLF, holes = 9, nameA = "Ann"), 2)
        assertEquals(listOf("Ann", ""), GolfRules.players(w))
        assertNull(GolfRules.toPar(w, 0))
        w = w.copy(strokes = w.strokes.toMutableList().also { it[0] = 3; it[1] = 6; it[18] = 4 })
        assertEquals(2, GolfRules.thru(w, 0))
        assertEquals("+1", GolfRules.fmt(GolfRules.toPar(w, 0)!!))
        assertEquals("E", GolfRules.fmt(GolfRules.toPar(w, 1)!!))
        val done = w.copy(strokes = List(9) { 4 } + List(27) { -1 })
        assertTrue(GolfRules.finished(done, 0))
        assertFalse(GolfRules.finished(done.copy(holes = 18), 0))
        assertTrue(ScoreRender.golf(canvas, done, 0f, 0f, 28f, 1280, 720, ctx::getString).width() > 0f)
    }

    @Test
    fun wheelSpinLandsOnItsWinner() {
        val w = Widget.template(WidgetType.WHEEL).copy(weights = listOf(1, 5, 0, 2))
        assertTrue(WheelMath.selfCheck().isEmpty())
        val spin = WheelMath.spin(w, Random(7))!!
        assertEquals(spin.winner, WheelMath.winnerAt(WheelMath.weightsFor(w), spin.restDeg))
        assertEquals(w.options[spin.winner], WheelMath.winnerText(w, spin))
        assertTrue(spin.toDeg - spin.fromDeg >= WheelMath.MIN_TURNS * 360f)
        val shuffled = WheelMath.shuffle(w, Random(3))
        assertEquals(w.options.zip(WheelMath.weightsFor(w)).toSet(), shuffled.options.zip(shuffled.weights).toSet())
        val r = WheelBingoRender.wheel(canvas, w, spin, 0.5f, 10f, 10f, 30f, 1280, 720, ctx::getString)
        assertTrue(r.width() > 0f)
    }

    @Test
    fun pollCountsOneVotePerChatterInsideTheWindow() {
        val p = PollCounter(3)
        assertTrue(p.vote("a", "!vote 2", 10, 0, 100))
        assertTrue(p.vote("b", "3.", 10, 0, 100))
        assertFalse(p.vote("a", "2 again", 20, 0, 100))  // same option
        assertTrue(p.vote("a", "1)", 30, 0, 100))        // moved
        assertFalse(p.vote("c", "1", 101, 0, 100))       // after the window
        assertFalse(p.vote("d", "4", 30, 0, 100))
        assertFalse(p.vote("", "1", 30, 0, 100))
        assertEquals(listOf(1, 0, 1), p.counts().toList())
        p.reset()
        assertEquals(0, p.total())
    }

    @Test
    fun bingoLinesNeedEveryCellMarked() {
        val w = Widget(type = WidgetType.BINGO, options = (1..8).map { "$it" },
            checks = listOf(true, true, true, false, true, false, false, false, true))
        assertEquals(3, BingoMath.side(8))
        assertEquals(4, BingoMath.markedCount(w)) // the ninth check has no square
        assertEquals(listOf(listOf(0, 1, 2)), BingoMath.wonLines(w))
        val diag = w.copy(options = w.options + "9")
        assertEquals(listOf(listOf(0, 1, 2), listOf(0, 4, 8)), BingoMath.wonLines(diag))
        assertTrue(WheelBingoRender.bingo(canvas, diag, 0f, 0f, 20f, 1280, 720).width() > 0f)
    }

    @Test
    fun emoteComboShowsFromThresholdAndEndsWhenQuiet() {
        val w = Widget.template(WidgetType.EMOTE_COMBO).copy(minCombo = 3, resetAfterSec = 5)
        val t = ComboTracker()
        t.onEmote(w, "Kappa", "u1", 0)
        t.onEmote(w, "Kappa", "u1", 1_000)
        assertNull(t.state(w, 1_000))
        t.onEmote(w, "Kappa", "u1", 2_000)
        assertEquals(3, t.state(w, 2_000)!!.count)
        assertEquals(0.5f, t.state(w, 2_200)!!.popProgress(2_200), 0.01f)
        assertNull(t.state(w, 7_000))
        t.onEmote(w, "Kappa", "u1", 7_500)  // after the quiet time: starts again
        t.onEmote(w, "LUL", "u2", 7_600)
        assertNull(t.state(w, 7_600))
    }

    @Test
    fun textWidgetToolsRenderStopwatchTimerLapsAndChecks() {
        val f = TextFormat.parse("{stopwatch} {timer}\\n{checkbox}{rating}{laptimes}")
        assertEquals(1, f.stopwatchCount)
        var w = Widget(type = WidgetType.TEXT, text = "x",
            stopwatches = listOf(Stopwatch().start(1_000)), timerEnds = listOf(125_000),
            checks = listOf(true), ratings = listOf(4))
        w = LapRules.newLap(LapRules.newLap(w, 1_000), 31_000)
        assertTrue(f.isDynamic(w, 5_000))
        val lines = f.render(w, TextVars.EMPTY, 65_000, false, ctx::getString) { _, _ -> "" }
        assertEquals(TextSpan.Text("1m 4s 1m 0s"), lines[0].single())
        assertEquals(TextSpan.Glyph(GlyphKind.CHECKBOX, true), lines[1][0])
        assertEquals(TextSpan.Stars(4), lines[1][1])
        assertEquals(3, lines.size) // laps: one done, one running
        val done = LapRules.finish(w, 40_000)
        assertEquals(listOf(30_000L, 9_000L, -1L), done.lapsMs)
        assertFalse(LapRules.running(done))
        assertEquals(done, LapRules.newLap(done, 50_000))
        val sw = w.stopwatches[0].stop(11_000)
        assertEquals(10_000L, sw.start(20_000).elapsed(25_000) - 5_000L)
        assertTrue(TextRender.textLines(canvas, w, lines, 0f, 0f, 24f, 1280, 720,
            android.graphics.Paint(), android.graphics.Paint()).width() > 0f)
    }

    @Test
    fun streamBoardItemsPersistAndUnknownActionsDrop() {
        val store = BoardStore(ctx)
        val items = listOf(BoardItem("1", "Hi", BoardAction.CHAT_MESSAGE, "hello"), BoardItem("2", "Cap", BoardAction.BITRATE_CAP))
        store.save(items)
        assertEquals(items, store.load())
        ctx.getSharedPreferences("streamboard", Context.MODE_PRIVATE).edit()
            .putString("items", """[{"id":"x","action":"NOPE"},{"id":"3","label":"T","action":"TORCH"}]""").commit()
        assertEquals(listOf(BoardItem("3", "T", BoardAction.TORCH)), store.load())
        assertEquals(BoardType.SLIDER, BoardAction.BITRATE_CAP.type)
    }
}
