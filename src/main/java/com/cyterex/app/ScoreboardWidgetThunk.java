/*
 * Turns a handler and a widget into a no-argument callback for one of thirty widget actions chosen
 * by tag. Tags 0 to 24 cover golf rounds, two-side scores, possession, layout, clock and period
 * steps on scoreboards. Tags 25 and 26 edit laps, and 27 to 29 are generic widget actions. invoke
 * hands the same handler and widget to the chosen function and returns its result, so one class
 * can back many buttons.
 */
package com.cyterex.app;

public final class ScoreboardWidgetThunk implements a4.a_2 {
    public final a4.c_2 handler;
    public final Widget widget;
    // Selects which function invoke forwards to.
    public final int kind;

    public ScoreboardWidgetThunk(a4.c_2 handler, Widget widget, int tag) {
        kind = tag;
        this.handler = handler;
        this.widget = widget;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ScoreboardsKt.newGolfRound(handler, widget);
            // Tags 1 to 4 pair a decrement and an increment for sides A and B, with odd tags
            // decrementing and even tags incrementing; 15 to 18 and 19 to 22 repeat the same
            // pattern.
            case 1: return ScoreboardsKt.decrementScoreA(handler, widget);
            case 2: return ScoreboardsKt.incrementScoreA(handler, widget);
            case 3: return ScoreboardsKt.decrementScoreB(handler, widget);
            case 4: return ScoreboardsKt.incrementScoreB(handler, widget);
            // Tags 5 to 7 set possession to none, the first side or the second side.
            case 5: return ScoreboardsKt.setPossessionNone(handler, widget);
            case 6: return ScoreboardsKt.setPossessionFirst(handler, widget);
            case 7: return ScoreboardsKt.setPossessionSecond(handler, widget);
            case 8: return ScoreboardsKt.setLayoutStacked(handler, widget);
            case 9: return ScoreboardsKt.setLayoutSideBySide(handler, widget);
            case 10: return ScoreboardsKt.resetScore(handler, widget);
            case 11: return ScoreboardsKt.awardHomePoint(handler, widget);
            case 12: return ScoreboardsKt.awardAwayPoint(handler, widget);
            case 13: return ScoreboardsKt.toggleClock(handler, widget);
            case 14: return ScoreboardsKt.resetClock(handler, widget);
            case 15: return ScoreboardsKt.decrementSecondaryA(handler, widget);
            case 16: return ScoreboardsKt.incrementSecondaryA(handler, widget);
            case 17: return ScoreboardsKt.decrementSecondaryB(handler, widget);
            case 18: return ScoreboardsKt.incrementSecondaryB(handler, widget);
            case 19: return ScoreboardsKt.decrementTeamScoreA(handler, widget);
            case 20: return ScoreboardsKt.incrementTeamScoreA(handler, widget);
            case 21: return ScoreboardsKt.decrementTeamScoreB(handler, widget);
            case 22: return ScoreboardsKt.incrementTeamScoreB(handler, widget);
            case 23: return ScoreboardsKt.previousTeamsPeriod(handler, widget);
            case 24: return ScoreboardsKt.nextTeamsPeriod(handler, widget);
            case 25: return TextWidgetKt.removeLastLapAction(handler, widget);
            case 26: return TextWidgetKt.clearLapsAction(handler, widget);
            case 27: return WidgetsKt.widgetPrimaryAction(handler, widget);
            case 28: return WidgetsKt.widgetSecondaryAction(handler, widget);
            // Tag 29 and any tag outside 0 to 28 run the tertiary action.
            default: return WidgetsKt.widgetTertiaryAction(handler, widget);
        }
    }
}
