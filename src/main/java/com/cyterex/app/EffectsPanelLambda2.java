/*
 * Holds a PrivacySpec and a handler. When b is called with three arguments, it forwards them after
 * those two to either the privacy section function or the privacy mode chips function.
 */
package com.cyterex.app;

import a4.f_2;

public final class EffectsPanelLambda2 implements f_2 {
    public final PrivacySpec spec;
    public final a4.c_2 handler;
    // Selects which function b forwards to.
    public final int kind;

    public EffectsPanelLambda2(PrivacySpec spec, a4.c_2 handler, int tag) {
        this.kind = tag;
        this.spec = spec;
        this.handler = handler;
    }

    @Override
    public final Object b(Object p1, Object p2, Object p3) {
        int kind = this.kind;
        z.Q_2 it = (z.Q_2)p1;
        T.l_2 c = (T.l_2)p2;
        int flags = (Integer)p3;
        switch (kind) {
            case 0: return EffectsPanelKt.privacySection(spec, handler, it, c, flags);
            // Any tag except 0 selects the chips.
            default: return EffectsPanelKt.privacyModeChips(spec, handler, it, c, flags);
        }
    }
}
