/*
 * Four-argument frame callback bound to an EffectChain. It unboxes a ByteBuffer, two ints and a
 * long and hands them with the chain to faceTapOffer when the selector is 0, or to textTapOffer
 * for any other selector.
 */
package com.cyterex.app;

import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function4;

public final class EffectChainFrameHandler implements Function4 {
    public final int selector;
    public final EffectChain chain;

    public EffectChainFrameHandler(EffectChain effectChain, int i) {
        this.selector = i;
        this.chain = effectChain;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.selector) {
            case 0:
                // Both branches unbox the same way; a null int or long argument throws
                // NullPointerException before any offer is made.
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                int intValue = ((Integer) obj2).intValue();
                int intValue2 = ((Integer) obj3).intValue();
                long longValue = ((Long) obj4).longValue();
                return EffectChain.faceTapOffer(this.chain, byteBuffer, intValue, intValue2, longValue);
            default:
                ByteBuffer byteBuffer2 = (ByteBuffer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                int intValue4 = ((Integer) obj3).intValue();
                long longValue2 = ((Long) obj4).longValue();
                return EffectChain.textTapOffer(this.chain, byteBuffer2, intValue3, intValue4, longValue2);
        }
    }
}
