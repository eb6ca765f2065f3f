/*
 * Wraps one of three BotSelfCheck checks as a Kotlin zero-argument function. Each check can then
 * be passed around and run later with the fake handlers and dispatcher it captured. The opcode
 * stored at construction picks the check every time invoke runs.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument self-check steps that capture fake handlers and a dispatcher.
 */
public final class BotSelfCheckThunk implements Function0 {
    public final int opCode;
    public final ChatBotDispatcher dispatcher;
    public final BotSelfCheck.FakeHandlers handlers;

    public BotSelfCheckThunk(BotSelfCheck.FakeHandlers handlers,
                             ChatBotDispatcher dispatcher, int opCode) {
        this.opCode = opCode;
        this.handlers = handlers;
        this.dispatcher = dispatcher;
    }

    /**
     * Defaults the opcode to 2, which falls to the default branch and runs isDeletedMuteSilent.
     */
    public BotSelfCheckThunk(BotSelfCheck.FakeHandlers handlers,
                             ChatBotDispatcher dispatcher) {
        this(handlers, dispatcher, 2);
    }

    @Override
    public Object invoke() {
        switch (opCode) {
            case 0: return BotSelfCheck.isMuteHandlerCalled(handlers, dispatcher);
            case 1: return BotSelfCheck.isUnknownSilent(handlers, dispatcher);
            default: return BotSelfCheck.isDeletedMuteSilent(handlers, dispatcher);
        }
    }
}
