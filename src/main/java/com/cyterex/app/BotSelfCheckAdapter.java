/*
 * Wraps eight BotSelfCheck checks on a ChatBotDispatcher behind one no-argument invoke. The kind
 * fixed at construction picks which check runs, and the same check runs on every call.
 */
package com.cyterex.app;

// 按 kind 分派 BotSelfCheck 的无参检查。
public final class BotSelfCheckAdapter implements a4.a_2 {
    public final int kind;
    public final com.cyterex.app.ChatBotDispatcher dispatcher;

    public BotSelfCheckAdapter(com.cyterex.app.ChatBotDispatcher dispatcher, int n) {
        this.kind = n;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return com.cyterex.app.BotSelfCheck.isCustomSpeedReplied(this.dispatcher);
            case 1:
                return com.cyterex.app.BotSelfCheck.isStreamOffToast(this.dispatcher);
            case 2:
                return com.cyterex.app.BotSelfCheck.isHelpNotSentWhenSilent(this.dispatcher);
            case 3:
                return com.cyterex.app.BotSelfCheck.isHelpDispatched(this.dispatcher);
            case 4:
                return com.cyterex.app.BotSelfCheck.isHelpReplyPending(this.dispatcher);
            case 5:
                return com.cyterex.app.BotSelfCheck.isSendReplies(this.dispatcher);
            case 6:
                return com.cyterex.app.BotSelfCheck.isNotYetReplied(this.dispatcher);
            // Every kind outside 0 to 6, negative values included, lands here and runs
            // isUnsupportedReplied.
            default:
                return com.cyterex.app.BotSelfCheck.isUnsupportedReplied(this.dispatcher);
        }
    }
}
