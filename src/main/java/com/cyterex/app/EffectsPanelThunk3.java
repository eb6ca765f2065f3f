/*
 * Defers a zero-argument call to one of two EffectsPanelKt handlers, with a fixed EffectSpec, two
 * actions, a flag and a controller captured at construction. Kind 0 picks onEffectSpecAction; any
 * other kind picks onEffectSpecAlternateAction, passing the same five values in the same order.
 */
package com.cyterex.app;

public final class EffectsPanelThunk3 implements a4.a_2 {
    public final int kind;
    public final EffectSpec spec;
    public final T.a0_2 startAction;
    public final T.a0_2 endAction;
    public final boolean flag;
    public final EffectsController controller;

    public EffectsPanelThunk3(EffectSpec spec, T.a0_2 startAction, T.a0_2 endAction, boolean flag, EffectsController controller, int kind) {
        this.kind = kind;
        this.spec = spec;
        this.startAction = startAction;
        this.endAction = endAction;
        this.flag = flag;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EffectsPanelKt.onEffectSpecAction(this.spec, this.startAction, this.endAction, this.flag, this.controller);
            default:
                return EffectsPanelKt.onEffectSpecAlternateAction(this.spec, this.startAction, this.endAction, this.flag, this.controller);
        }
    }
}
