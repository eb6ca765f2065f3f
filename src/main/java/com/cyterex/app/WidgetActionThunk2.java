/*
 * Holds a callback, a Widget and a String and, on a no-argument invoke, passes all three to one of
 * five functions chosen by kind: 0 setSport, 1 setUnitsAction, 2 setAlignAction, 3
 * selectWidgetOption, and any other value selectWidgetChoice.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;

public final class WidgetActionThunk2 implements a_2 {
    public final int kind;

    public final c_2 callback;

    public final Widget widget;

    /**
     * The same String goes to whichever target runs; this class never inspects it.
     */
    public final String value;

    public WidgetActionThunk2(c_2 callback, Widget widget, String str, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.widget = widget;
        this.value = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ScoreboardsKt.setSport(this.callback, this.widget, this.value);
            case 1:
                return TextWidgetKt.setUnitsAction(this.callback, this.widget, this.value);
            case 2:
                return TextWidgetKt.setAlignAction(this.callback, this.widget, this.value);
            case 3:
                return WidgetsKt.selectWidgetOption(this.callback, this.widget, this.value);
            default:
                return WidgetsKt.selectWidgetChoice(this.callback, this.widget, this.value);
        }
    }
}
