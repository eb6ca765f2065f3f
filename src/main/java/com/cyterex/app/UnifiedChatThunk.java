/*
 * Wraps a UnifiedChat in a zero-argument function: opcode 0 calls streamChatAction, and any other
 * value calls unifiedChatMessages.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class UnifiedChatThunk implements Function0 {
    public final int opCode;
    public final UnifiedChat chat;
    public UnifiedChatThunk(UnifiedChat chat, int opCode) { this.opCode = opCode; this.chat = chat; }
    @Override public Object invoke() {
        return opCode == 0 ? MainActivityKt.streamChatAction(chat) : MainActivityKt.unifiedChatMessages(chat);
    }
}
