/*
 * Captures two ints, a handler and a widget, and on a no-argument invoke calls one of three widget
 * edits. Kind 0 sets par on a scoreboard, kind 1 lowers a text widget rating, and any other kind
 * raises it.
 */
package com.cyterex.app;

public final class WidgetThunk implements a4.a_2 {
    public final int kind;
    public final int first;
    public final int second;
    public final a4.c_2 handler;
    public final Widget widget;

    /**
     * Constructor order (handler, widget, first, second) is the reverse of the callees', which
     * take first and second before handler and widget.
     */
    public WidgetThunk(a4.c_2 handler, Widget widget, int first, int second, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.widget = widget;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                a4.c_2 cb = handler;
                Widget widget = this.widget;
                return ScoreboardsKt.setPar(first, second, cb, widget);
            case 1:
                a4.c_2 cb1 = handler;
                Widget widget1 = this.widget;
                return TextWidgetKt.decrementRatingAction(first, second, cb1, widget1);
            default:
                a4.c_2 cb2 = handler;
                Widget widget2 = this.widget;
                return TextWidgetKt.incrementRatingAction(first, second, cb2, widget2);
        }
    }
}
