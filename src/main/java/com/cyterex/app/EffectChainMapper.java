/*
 * One-argument callback bound to an EffectChain. Selector 0 passes a SubPass to geometryInnerDone,
 * and any other selector passes a String to createPassFor. The chosen call's result is returned.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function1;

public final class EffectChainMapper implements Function1 {
    public final int selector;
    public final EffectChain chain;

    public EffectChainMapper(EffectChain effectChain, int i) {
        this.selector = i;
        this.chain = effectChain;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return EffectChain.geometryInnerDone(this.chain, (SubPass) obj);
            default:
                return EffectChain.createPassFor(this.chain, (String) obj);
        }
    }
}
