/*
 * Captures a number, a label, a stream summary and a callback. When called with a T.l_2 and an
 * Integer, it passes all six values to one of two stream summary dialog builders.
 */
package com.cyterex.app;

public final class MainActivityForwarder implements a4.e_2 {
    public final int kind;
    public final int number;
    public final a4.a_2 callback;
    public final String label;
    public final StreamSummary summary;

    /**
     * kind comes last. A value of 0 selects streamSummaryDialog2 and any other value selects
     * streamSummaryDialog; the callback is stored as given and handed on, not invoked here.
     */
    public MainActivityForwarder(int number, String label, StreamSummary summary, a4.a_2 callback, int kind) {
        this.kind = kind;
        this.number = number;
        this.label = label;
        this.summary = summary;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                T.l_2 composer = (T.l_2) arg1;
                // The Integer argument is unboxed, so a null second argument throws
                // NullPointerException.
                int arg = (Integer) arg2;
                return MainActivityKt.streamSummaryDialog2(number, label, summary, callback, composer, arg);
            default:
                T.l_2 composer2 = (T.l_2) arg1;
                int arg3 = (Integer) arg2;
                return MainActivityKt.streamSummaryDialog(number, label, summary, callback, composer2, arg3);
        }
    }
}
