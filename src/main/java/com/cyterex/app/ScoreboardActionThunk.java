/*
 * Defers a stroke change or a wheel weight change for one widget. It keeps the widget's handler,
 * index, slot and one extra value whose type depends on kind: an Integer for tags 0 and 1, or a
 * List for the kind 2 set by the list constructor.
 */
package com.cyterex.app;

import java.util.List;

public final class ScoreboardActionThunk implements a4.a_2 {
    public final a4.c_2 handler;
    public final Widget widget;
    public final Object value;
    public final int index, slot;
    // Selects which function invoke forwards to.
    public final int kind;

    /**
     * Pass only tag 0 or 1 here, because any other tag reaches the weight change, which casts the
     * stored Integer to List and throws.
     */
    public ScoreboardActionThunk(a4.c_2 handler, Widget widget, int index, int slot, Integer val, int tag) {
        kind = tag;
        this.handler = handler;
        this.widget = widget;
        this.index = index;
        this.slot = slot;
        value = val;
    }

    public ScoreboardActionThunk(a4.c_2 handler, Widget widget, List list, int index, int slot) {
        kind = 2;
        this.handler = handler;
        this.widget = widget;
        value = list;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ScoreboardsKt.decrementStroke(handler, widget, index, slot, (Integer)value);
            case 1: return ScoreboardsKt.incrementStroke(handler, widget, index, slot, (Integer)value);
            default: return WheelBingoKt.applyWeightChange(handler, widget, (List)value, index, slot);
        }
    }
}
