/*
 * Wraps two composable calls that share an effects list, a callback and an int, choosing one by
 * kind and forwarding all three with the composer and changed code.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import java.util.List;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda over an effects list and its callback; kind picks the target. */
public final class EffectsPanelLambda implements Function2 {
    public final int kind;
    public final List items;
    public final a4.c_2 callback;
    public final int index;

    /**
     * Parameters arrive as index, kind, callback, items, not in field order.
     */
    public EffectsPanelLambda(int index, int kind, a4.c_2 callback, List items) {
        this.kind = kind;
        this.items = items;
        this.callback = callback;
        this.index = index;
    }

    /**
     * Kind 0 shows the effect items section; every other value shows the picker.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int selected = kind;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (selected) {
            case 0:
                return EffectsPanelKt.effectItemsSection(items, callback, index, composer, changed);
            default:
                {
                    a4.c_2 onChange = callback;
                    int position = index;
                    return EffectsPanelKt.effectItemsPicker(items, onChange, position, composer, changed);
                }
        }
    }
}
