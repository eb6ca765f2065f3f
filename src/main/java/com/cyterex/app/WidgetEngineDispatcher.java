/*
 * Binds a WidgetEngine to a one-argument callback that either passes a T.G_2 argument to an effect
 * function or checks a Bitmap, as chosen by caseIndex.
 */
package com.cyterex.app;

import android.graphics.Bitmap;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class WidgetEngineDispatcher implements a4.c_2 {
    public final int caseIndex;
    public final WidgetEngine engine;

    public WidgetEngineDispatcher(final WidgetEngine engine, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.engine = engine;
    }

    @Override
    public final Object invoke(final Object o) {
        // Only case 1 takes a Bitmap; case 0 and all other indexes expect a T.G_2.
        switch (this.caseIndex) {
            default: {
                return WidgetsKt.widgetEffect(this.engine, (T.G_2)o);
            }
            case 0: {
                return MainActivityKt.attachEngineEffect(this.engine, (T.G_2)o);
            }
            case 1: {
                return MainActivityKt.hasWidgetBitmap(this.engine, (Bitmap)o);
            }
        }
    }
}
