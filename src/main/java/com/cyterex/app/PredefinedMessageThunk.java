/*
 * Binds a MessageTag and a T.a0_2 value into a zero-argument function that calls selectTagFilter
 * for opcode 0 and toggleTagInEditor otherwise.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument actions bound to a predefined-message tag.
 */
public final class PredefinedMessageThunk implements Function0 {
    public final int opCode;
    public final MessageTag tag;
    public final T.a0_2 state;

    public PredefinedMessageThunk(MessageTag tag, T.a0_2 state, int opCode) {
        this.opCode = opCode;
        this.tag = tag;
        this.state = state;
    }

    @Override
    public Object invoke() {
        switch (opCode) {
            case 0: return PredefinedMessagesKt.selectTagFilter(tag, state);
            // Any nonzero opcode, not only 1, ends up here.
            default: return PredefinedMessagesKt.toggleTagInEditor(tag, state);
        }
    }
}
