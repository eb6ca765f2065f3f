/*
 * Two-argument Kotlin function that captures only a mode and dispatches to one of nine fixed
 * static calls, so every input it uses arrives through invoke. The mode also decides how the two
 * arguments are read.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComposableLambda implements Function2 {
    public final int mode;

    public ComposableLambda(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Modes 0 to 5 read the arguments as a Composer and an int unboxed from any Number, then
        // call a label or title composable. A wrong argument type throws ClassCastException at the
        // cast.
        switch (this.mode) {
            case 0:
                return ComposableSingletons$WidgetsKt.showTextLabel((Composer) obj, ((Number) obj2).intValue());
            case 1:
                return ComposableSingletons$WidgetsKt.showTextLabelTitle((Composer) obj, ((Number) obj2).intValue());
            case 2:
                return ComposableSingletons$WidgetsKt.showGoalTitle((Composer) obj, ((Number) obj2).intValue());
            case 3:
                return ComposableSingletons$WidgetsKt.showQrUrlLabel((Composer) obj, ((Number) obj2).intValue());
            case 4:
                return ComposableSingletons$WidgetsKt.showTextLabelHeader((Composer) obj, ((Number) obj2).intValue());
            case 5:
                return ComposableSingletons$WidgetsKt.showBingoTitle((Composer) obj, ((Number) obj2).intValue());
            case 6:
                // Modes 6 and 7 instead unbox both arguments as ints for EffectChain size
                // calculations.
                return EffectChain.faceTapSize(((Number) obj).intValue(), ((Number) obj2).intValue());
            case 7:
                return EffectChain.textTapSize(((Number) obj).intValue(), ((Number) obj2).intValue());
            default:
                // Any other mode expects a String and a Number read as a long, so a fractional
                // Number is truncated by longValue.
                return WidgetRenderer.formatClock((String) obj, ((Number) obj2).longValue());
        }
    }
}
