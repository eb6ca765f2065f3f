/*
 * Captures a widget, a duration, a callback and a position so that lap rows can be recomposed
 * later. invoke adds the composer and changed flags and forwards all six to
 * TextWidgetKt.lapRowsRecompose.
 */
package com.cyterex.app;

// Composable lambda that renders the lap rows of a text widget.
public final class TextWidgetLambda implements a4.e_2 {
    public final Widget widget;

    public final long duration;

    public final a4.c_2 callback;

    public final int position;

    /**
     * The callback comes first in this parameter list but third in the forwarded call, and the int
     * comes before the long.
     */
    public TextWidgetLambda(a4.c_2 callback, Widget widget, int i, long j) {
        this.widget = widget;
        this.duration = j;
        this.callback = callback;
        this.position = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        return TextWidgetKt.lapRowsRecompose(this.widget, this.duration, this.callback, this.position, (T.l_2) composerArg, (Integer) changedArg);
    }
}
