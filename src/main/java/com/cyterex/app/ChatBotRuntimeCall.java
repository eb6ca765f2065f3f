/*
 * Wraps a ChatBotRuntime so one no-argument callback class can pass it to onStoreChanged,
 * currentSettings or readLowBatteryPct. Kinds 0 and 1 pick the first two, and every other kind
 * picks the last.
 */
package com.cyterex.app;

public final class ChatBotRuntimeCall implements a4.a_2 {
    public final int kind;
    public final ChatBotRuntime runtime;

    public ChatBotRuntimeCall(ChatBotRuntime chatBotRuntime, int kind) {
        this.kind = kind;
        this.runtime = chatBotRuntime;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            case 0: return ChatBotRuntime.onStoreChanged(runtime);

            case 1: return ChatBotRuntime.currentSettings(runtime);

            default: return ChatBotRuntime.readLowBatteryPct(runtime);
        }
    }
}
