/*
 * Binds an EffectType to one of three effects-panel functions. invoke calls the chosen function
 * with the effect, its first argument and an int unboxed from its second argument.
 */
package com.cyterex.app;

public final class EffectTypePanelLambda implements a4.e_2 {
    public final EffectType effectType;
    // Selects which function invoke forwards to.
    public final int kind;

    public EffectTypePanelLambda(EffectType effectType, int tag) {
        kind = tag;
        this.effectType = effectType;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        T.l_2 c = (T.l_2)p1;
        // The value is unboxed before the switch, so a null second argument throws
        // NullPointerException in every branch.
        int flags = (Integer)p2;
        switch (kind) {
            case 0: return EffectsPanelKt.EffectTypeSheet(effectType, c, flags);
            case 1: return EffectsPanelKt.effectTypeIcon(effectType, c, flags);
            default: return EffectsPanelKt.addEffectChip(effectType, c, flags);
        }
    }
}
