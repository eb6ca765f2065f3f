/*
 * Captures a start time, a duration, a T.Y_2, a callback, a widget and flags. Invoke runs
 * subtractTimerMinuteAction for kind 0 or addTimerMinuteAction for any other kind.
 */
package com.cyterex.app;

public final class TextWidgetDrawCall implements a4.a_2 {
    public final long start, _duration;
    public final int flags;
    public final Widget widget;
    public final T.Y_2 checked;
    public final a4.c_2 onChange;
    public final int kind;

    public TextWidgetDrawCall(long start, long duration, T.Y_2 modifier, a4.c_2 callback, Widget widget, int flags, int kind) {
        this.kind = kind;
        this.start = start;
        this._duration = duration;
        this.checked = modifier;
        this.onChange = callback;
        this.widget = widget;
        this.flags = flags;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {

            // Both actions receive the same six values in the same order; the modifier parameter
            // is stored as checked and the callback as onChange.
            case 0: return TextWidgetKt.subtractTimerMinuteAction(this.start, this._duration, this.checked, this.onChange, this.widget, this.flags);

            default: return TextWidgetKt.addTimerMinuteAction(this.start, this._duration, this.checked, this.onChange, this.widget, this.flags);
        }
    }
}
