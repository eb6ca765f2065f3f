/*
 * Draws either a preview or a summary of the stored widget when invoked with a composer and an
 * Integer.
 */
package com.cyterex.app;

import a4.e_2;

import T.l_2;

/** Composable scoreboard widget content; kind selects which part is drawn. */
public final class ScoreboardRowBuilder implements e_2 { public final int kind;
 public final Widget widget;
    public ScoreboardRowBuilder(Widget a, int i) { kind = i; widget = a; }

    /**
     * Any kind other than 0 draws the summary.
     */
    @Override public Object invoke(Object p1, Object p2) { switch (kind) {
    case 0: return ScoreboardsKt.scoreboardPreview(widget, (l_2) p1, (Integer) p2);
    default: return ScoreboardsKt.scoreboardSummary(widget, (l_2) p1, (Integer) p2);
    } }
}
