/*
 * Captures a Stopwatch, a callback, a Widget and its index so a timer widget control can run later
 * through TextWidgetKt. Mode 0 toggles the stopwatch and any other mode resets it, with all four
 * values passed unchanged.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TimerWidgetAction implements Function0 {
    public final int mode;
    public final Stopwatch stopwatch;
    public final Function1 source;
    public final Widget widget;
    public final int index;

    /**
     * Both trailing ints are plain ints: i becomes the index and i2 the mode, so swapping them at
     * a call site compiles and picks the wrong branch.
     */
    public TimerWidgetAction(Stopwatch stopwatch, Function1 callback, Widget widget, int i, int i2) {
        this.mode = i2;
        this.stopwatch = stopwatch;
        this.source = callback;
        this.widget = widget;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return TextWidgetKt.onStopwatchToggle(this.stopwatch, this.source, this.widget, this.index);
            default:
                return TextWidgetKt.onStopwatchReset(this.stopwatch, this.source, this.widget, this.index);
        }
    }
}
