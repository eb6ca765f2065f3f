/*
 * Turns a one-argument invoke into an EffectsPanelKt call with the stored e_2 and the argument as
 * a boolean: kind 0 goes to effectParamChecked, anything else to effectParamToggle.
 */
package com.cyterex.app;

import a4.c_2;
import a4.e_2;

public final class EffectsToggleHandler2 implements c_2 {
    public final int kind;

    public final e_2 content;

    public EffectsToggleHandler2(e_2 content, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p0) {
        // Unboxing runs before the switch, so a null or non-Boolean argument fails for every kind.
        boolean checked = (Boolean) p0;
        switch (this.kind) {
            case 0:
                return EffectsPanelKt.effectParamChecked(this.content, checked);
            default:
                return EffectsPanelKt.effectParamToggle(this.content, checked);
        }
    }
}
