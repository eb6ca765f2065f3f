/*
 * Forwards one callback value to one of four TipSourcesKt handlers, together with the captured
 * TiltifyDonations and T.a0_2 value. The opcode fixed at construction picks the handler.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function1;

/**
 * Routes one-argument callbacks of the Tiltify source settings.
 */
public final class TiltifyTipRouter implements Function1 {
    public final int opCode;
    public final TiltifyDonations donations;
    public final T.a0_2 state;

    public TiltifyTipRouter(TiltifyDonations donations,
                            T.a0_2 state, int opCode) {
        this.opCode = opCode;
        this.donations = donations;
        this.state = state;
    }

    @Override
    public Object invoke(Object value) {
        // Only opcode 2 casts to Boolean; 0, 1, 3 and every other value cast to String, so a
        // mismatched value throws ClassCastException.
        switch (opCode) {
            case 0: return TipSourcesKt.onTiltifyClientIdChange(
                    donations, state, (String) value);
            case 1: return TipSourcesKt.onTiltifyClientSecretChange(
                    donations, state, (String) value);
            case 2: return TipSourcesKt.onTiltifyEnabledChange(
                    donations, state, (Boolean) value);
            default: return TipSourcesKt.onTiltifyCampaignIdChange(
                    donations, state, (String) value);
        }
    }
}
