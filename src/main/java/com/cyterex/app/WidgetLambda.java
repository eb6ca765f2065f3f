/*
 * Two-argument content lambda with two constructors. Modes 0 and 1 render a text widget body or
 * frame from a slot index, Widget, duration, callback and level. Mode 2 renders an info row from
 * two Strings, a long and two ints. widget and action are typed Object so they can hold either a
 * Widget and a Function1 or two Strings.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WidgetLambda implements Function2 {
    public final int mode;
    public final int slotIndex;
    public final Object widget;
    public final long duration;
    public final Object action;
    public final int level;

    /**
     * Fixes mode 2. The first String goes in widget and the second in action, and infoRow reads
     * both back as Strings. i becomes slotIndex and i2 becomes level.
     */
    public WidgetLambda(String str, String str2, long j, int i, int i2) {
        this.mode = 2;
        this.widget = str;
        this.action = str2;
        this.duration = j;
        this.slotIndex = i;
        this.level = i2;
    }

    /**
     * Here the mode comes last. invoke casts widget to Widget and action to Function1 only for
     * modes 0 and 1, while any other value takes the String-cast branch.
     */
    public WidgetLambda(int i, Widget widget, long durationMs, Function1 callback, int i2, int i3) {
        this.mode = i3;
        this.slotIndex = i;
        this.widget = widget;
        this.duration = durationMs;
        this.action = callback;
        this.level = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return TextWidgetKt.widgetBody(this.slotIndex, (Widget) this.widget, this.duration, (Function1) this.action, this.level, (Composer) obj, ((Number) obj2).intValue());
            case 1:
                return TextWidgetKt.widgetFrame(this.slotIndex, (Widget) this.widget, this.duration, (Function1) this.action, this.level, (Composer) obj, ((Number) obj2).intValue());
            default:
                return MainActivityKt.infoRow((String) this.widget, (String) this.action, this.duration, this.slotIndex, this.level, (Composer) obj, ((Number) obj2).intValue());
        }
    }
}
