/*
 * Captures a handler, a widget and three ints, and when called with a T.l_2 and an Integer
 * recomposes the scoreboard name fields with them; there is one behaviour and no kind.
 */
package com.cyterex.app;

public final class ScoreboardsTripleLambda implements a4.e_2 {
    public final a4.c_2 handler;
    public final Widget widget;
    public final int first;
    public final int second;
    public final int third;

    /**
     * The constructor takes handler before widget, but the callee receives widget first; the three
     * ints keep their order, with third passed as the flags.
     */
    public ScoreboardsTripleLambda(a4.c_2 handler, Widget widget, int first, int second, int third) {
        this.widget = widget;
        this.handler = handler;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        T.l_2 composer = (T.l_2) arg1;
        int arg = (Integer) arg2;
        int flags = third;
        return ScoreboardsKt.recomposeNameFields(widget, handler, first, second, flags, composer, arg);
    }
}
