/*
 * Exposes five EffectChain static calls as no-argument callbacks bound to one chain. Kinds 0 and 1
 * call faceTapIntervalMs and faceTapWanted, 2 and 3 call textTapIntervalMs and textTapWanted, and
 * any other kind calls geometrySnapshot.
 */
package com.cyterex.app;

// 按 kind 分派、以 EffectChain 为参数的无参回调。
public final class EffectChainStarter implements a4.a_2 {
    public final int kind;
    public final EffectChain chain;

    public EffectChainStarter(EffectChain chain, int n) {
        this.kind = n;
        this.chain = chain;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EffectChain.faceTapIntervalMs(this.chain);
            case 1:
                return EffectChain.faceTapWanted(this.chain);
            case 2:
                return EffectChain.textTapIntervalMs(this.chain);
            case 3:
                return EffectChain.textTapWanted(this.chain);
            default:
                return EffectChain.geometrySnapshot(this.chain);
        }
    }
}
