/*
 * Forwards one callback value to TipSourcesKt, together with the captured RumbleSettings and
 * T.a0_2 value.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function1;

/**
 * Routes one-argument callbacks of the Rumble source settings.
 */
public final class RumbleTipRouter implements Function1 {
    public final int opCode;
    public final RumbleSettings settings;
    public final T.a0_2 state;

    public RumbleTipRouter(RumbleSettings settings,
                           T.a0_2 state, int opCode) {
        this.opCode = opCode;
        this.settings = settings;
        this.state = state;
    }

    @Override
    public Object invoke(Object value) {
        // Opcode 0 expects a Boolean and any other opcode a String; passing the wrong kind throws
        // ClassCastException at the cast.
        switch (opCode) {
            case 0: return TipSourcesKt.onRumbleEnabledChange(
                    settings, state, (Boolean) value);
            default: return TipSourcesKt.onRumbleUrlChange(
                    settings, state, (String) value);
        }
    }
}
