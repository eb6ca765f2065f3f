/*
 * Runs one of two position-saving routines as a zero-argument function. Each routine gets the
 * captured SettingsStore and four T.a0_2 values in the order they were given to the constructor.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

/**
 * Chat-overlay actions that capture the settings store and four state holders.
 */
public final class ChatOverlayThunk implements Function0 {
    public final int opCode;
    public final SettingsStore store;
    public final T.a0_2 firstState;
    public final T.a0_2 secondState;
    public final T.a0_2 thirdState;
    public final T.a0_2 fourthState;

    public ChatOverlayThunk(SettingsStore store,
                            T.a0_2 firstState,
                            T.a0_2 secondState,
                            T.a0_2 thirdState,
                            T.a0_2 fourthState,
                            int opCode) {
        this.opCode = opCode;
        this.store = store;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public Object invoke() {
        switch (opCode) {
            case 0: return MainActivityKt$ChatOverlay$1$2$1.persistPosition(
                    store, firstState, secondState, thirdState, fourthState);
            // Every opcode other than 0 lands here, so a wrong opcode silently picks this routine.
            // Both branches receive the same five captured values unchanged; only the target
            // differs.
            default: return MainActivityKt$ChatOverlay$1$3$4$1.persistOverlayPosition(
                    store, firstState, secondState, thirdState, fourthState);
        }
    }
}
