/*
 * Holds a ChatBotAi and, when invoked, reads its config for mode 0 or its apiKey for any other
 * mode. The value is read at invoke time, not when the object is built.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class ChatBotAction implements Function0 {
    public final int mode;
    public final ChatBotAi bot;

    public ChatBotAction(ChatBotAi chatBotAi, int i) {
        this.mode = i;
        this.bot = chatBotAi;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return this.bot.config();
            default:
                return this.bot.apiKey();
        }
    }
}
