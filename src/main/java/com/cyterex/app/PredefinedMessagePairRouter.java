/*
 * Adapts four composable functions of PredefinedMessagesKt to the two-argument Composer-and-flags
 * shape, each drawing from the one captured MessageTag.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * Routes composable content lambdas bound to a predefined-message tag.
 */
public final class PredefinedMessagePairRouter implements Function2 {
    public final int opCode;
    public final MessageTag tag;

    public PredefinedMessagePairRouter(MessageTag tag, int opCode) {
        this.opCode = opCode;
        this.tag = tag;
    }

    @Override
    public Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        // Unboxes the Integer flags; a null second argument throws NullPointerException here,
        // before any function is called.
        int flags = (Integer) second;
        switch (opCode) {
            case 0: return PredefinedMessagesKt.tagChipLabel(tag, composer, flags);
            case 1: return PredefinedMessagesKt.tagIndicator(tag, composer, flags);
            case 2: return PredefinedMessagesKt.tagLabelText(tag, composer, flags);
            // Opcode 3 and any other unlisted value reach tagDotInEditor.
            default: return PredefinedMessagesKt.tagDotInEditor(tag, composer, flags);
        }
    }
}
