/*
 * Adapts three composables to the Composer-and-flags shape, each given the captured payload and
 * boolean flag. The payload's type depends on the opcode.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * Routes composable content lambdas that capture a payload and a flag.
 */
public final class UiPairRouter implements Function2 {
    public final int opCode;
    public final Object payload;
    public final boolean enabled;

    public UiPairRouter(boolean enabled, Object payload, int opCode) {
        this.opCode = opCode;
        this.enabled = enabled;
        this.payload = payload;
    }

    /**
     * Swaps the argument order and fixes opcode 1, so invoke always renders urlHint with the label
     * and selected flag.
     */
    public UiPairRouter(String label, boolean selected) {
        this(selected, label, 1);
    }

    @Override
    public Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        int flags = (Integer) second;
        switch (opCode) {
            case 0: return MainActivityKt.filterChip((String) payload, enabled, composer, flags);
            case 1: return ObsPanelKt.urlHint((String) payload, enabled, composer, flags);
            // Here the flag is passed first, and the payload is cast to T.a0_2 rather than String.
            default: return ChatComposeKt.sendButtonIcon(enabled, (T.a0_2) payload, composer, flags);
        }
    }
}
