/*
 * Draws one set of widget controls when invoked with a composer and an Integer, passing the stored
 * widget, callback and slot to the function that kind selects.
 */
package com.cyterex.app;

import a4.c_2;
import a4.e_2;

import T.l_2;

/** Composable widget controls with one callback and a slot; kind selects which controls are drawn. */
public final class ScoreboardBuilder implements e_2 { public final int kind;
 public final Widget widget;
    public final c_2 function;
    public final int slot;
    /**
     * The parameter order differs from the field order: slot comes first, kind second, then the
     * callback and the widget.
     */
    public ScoreboardBuilder(int a, int b, c_2 c, Widget d) { kind = b; widget = d; function = c; slot = a; }

    @Override public Object invoke(Object p1, Object p2) { switch (kind) {
    case 0: return ScoreboardsKt.recomposeSlotControls(widget, function, slot, (l_2) p1, (Integer) p2);
    case 1: return ScoreboardsKt.recomposeSlotOptions(widget, function, slot, (l_2) p1, (Integer) p2);
    case 2: return WidgetsExtraKt.recomposeExtraWidgetControls(widget, function, slot, (l_2) p1, (Integer) p2);
    default: return WidgetsKt.recomposeWidgetControls(widget, function, slot, (l_2) p1, (Integer) p2);
    } }
}
