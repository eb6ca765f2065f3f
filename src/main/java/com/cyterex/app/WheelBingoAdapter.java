/*
 * Compose content callback that always renders optionTextLabel for one captured widget, option
 * index and enabled flag. Unlike the selector-based adapters, it has a single target.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class WheelBingoAdapter implements Function2 {
    public final boolean enabled;
    public final Widget widget;
    public final int index;

    public WheelBingoAdapter(Widget widget, boolean z10, int i) {
        this.enabled = z10;
        this.widget = widget;
        // Stored as given; no range check against the widget's options happens here.
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        Widget widget = this.widget;
        int i = this.index;
        return WheelBingoKt.optionTextLabel(this.enabled, widget, i, composer, intValue);
    }
}
