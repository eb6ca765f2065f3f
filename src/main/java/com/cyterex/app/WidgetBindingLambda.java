/*
 * Lets one class supply the content of fourteen option rows for widget settings. b receives three
 * arguments and forwards them, after the stored widget and handler, to the row function the tag
 * picks. Tags 0 to 2 build map option rows, 3 to 7 scoreboard rows, 8 to 10 the text widget units,
 * align and delay rows, and 11 to 13 extra widget rows.
 */
package com.cyterex.app;

import a4.f_2;

public final class WidgetBindingLambda implements f_2 {
    public final Widget widget;
    public final a4.c_2 handler;
    // Selects which function b forwards to.
    public final int kind;

    /**
     * The constructor takes the handler before the widget, while every row function receives the
     * widget first.
     */
    public WidgetBindingLambda(a4.c_2 handler, Widget widget, int tag) {
        this.kind = tag;
        this.widget = widget;
        this.handler = handler;
    }

    @Override
    public final Object b(Object p1, Object p2, Object p3) {
        int kind = this.kind;
        z.Q_2 it = (z.Q_2)p1;
        T.l_2 c = (T.l_2)p2;
        // The value is unboxed before the switch, so b throws NullPointerException for a null
        // third argument whatever the tag.
        int flags = (Integer)p3;
        switch (kind) {
            case 0: return MapWidgetKt.zoomOptions(widget, handler, it, c, flags);
            case 1: return MapWidgetKt.delayOptions(widget, handler, it, c, flags);
            case 2: return MapWidgetKt.radiusOptions(widget, handler, it, c, flags);
            case 3: return ScoreboardsKt.sportRow(widget, handler, it, c, flags);
            case 4: return ScoreboardsKt.padelServeRow(widget, handler, it, c, flags);
            case 5: return ScoreboardsKt.clockMaxRow(widget, handler, it, c, flags);
            case 6: return ScoreboardsKt.layoutRow(widget, handler, it, c, flags);
            case 7: return ScoreboardsKt.teamsPossessionRow(widget, handler, it, c, flags);
            case 8: return TextWidgetKt.unitsRow(widget, handler, it, c, flags);
            case 9: return TextWidgetKt.alignRow(widget, handler, it, c, flags);
            case 10: return TextWidgetKt.delayRow(widget, handler, it, c, flags);
            case 11: return WidgetsExtraKt.snapshotShowtimeRow(widget, handler, it, c, flags);
            case 12: return WidgetsExtraKt.comboMinRow(widget, handler, it, c, flags);
            default: return WidgetsExtraKt.comboTimeoutRow(widget, handler, it, c, flags);
        }
    }
}
