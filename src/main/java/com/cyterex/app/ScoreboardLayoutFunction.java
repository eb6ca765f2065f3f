/*
 * Draws one group of scoreboard controls when invoked with a composer and an Integer, forwarding
 * the widget, both callbacks and the slot in that fixed order.
 */
package com.cyterex.app;

import a4.c_2;
import a4.e_2;

import T.l_2;

/** Composable scoreboard widget controls with two callbacks; kind selects which controls are drawn. */
public final class ScoreboardLayoutFunction implements e_2 { public final int kind;
 public final Widget widget;
    public final c_2 first;
    public final c_2 second;
    public final int slot;
    public ScoreboardLayoutFunction(Widget a, c_2 b, c_2 c, int d, int i) { kind = i; widget = a; first = b; second = c; slot = d; }

    /**
     * Kinds 0 to 2 each have their own case. Kind 3 and any other value draw the teams controls.
     */
    @Override public Object invoke(Object p1, Object p2) { switch (kind) {
    case 0: return ScoreboardsKt.recomposeScoreControls(widget, first, second, slot, (l_2) p1, (Integer) p2);
    case 1: return ScoreboardsKt.recomposeScoreOptions(widget, first, second, slot, (l_2) p1, (Integer) p2);
    case 2: return ScoreboardsKt.showGolfControls(widget, first, second, slot, (l_2) p1, (Integer) p2);
    default: return ScoreboardsKt.recomposeTeamsControls(widget, first, second, slot, (l_2) p1, (Integer) p2);
    } }
}
