/*
 * Defers a call on a stored e_2: a no-argument invoke passes it to effectParamRows when kind is 0
 * and to effectParamRows2 for any other kind.
 */
package com.cyterex.app;

import a4.a_2;
import a4.e_2;

public final class EffectsPanelThunk2 implements a_2 {
    public final int kind;

    public final e_2 content;

    public EffectsPanelThunk2(e_2 content, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EffectsPanelKt.effectParamRows(this.content);
            default:
                return EffectsPanelKt.effectParamRows2(this.content);
        }
    }
}
