/*
 * Adapts two PredefinedMessagesKt composables that take a MessageTag plus a slot index to the
 * Composer-and-flags function shape.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * Routes composable content lambdas bound to a tag and a slot index.
 */
public final class PredefinedMessageSlotRouter implements Function2 {
    public final int opCode;
    public final MessageTag tag;
    public final int slot;

    public PredefinedMessageSlotRouter(MessageTag tag, int slot, int opCode) {
        this.opCode = opCode;
        this.tag = tag;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composerValue, Object flagsValue) {
        Composer composer = (Composer) composerValue;
        int flags = (Integer) flagsValue;
        // The test is against zero only: opcode 0 renders tagLabelAt, while 1, 2 or -1 all render
        // tagDotAt.
        return opCode != 0
                ? PredefinedMessagesKt.tagDotAt(tag, slot, composer, flags)
                : PredefinedMessagesKt.tagLabelAt(tag, slot, composer, flags);
    }
}
