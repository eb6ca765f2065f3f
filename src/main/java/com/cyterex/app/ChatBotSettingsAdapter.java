/*
 * Forwards a String callback to one of two ChatBotSettingsKt functions for a BotCustomCommand,
 * passing along two handlers and three T.a0_2 values captured at construction. Kind 0 selects
 * customCommandRowField and every other kind selects customCommandEdit. Both receive the same
 * arguments in the same order, with the string last.
 */
package com.cyterex.app;

// 把字符串回调按 kind 分派给 ChatBotSettingsKt。
public final class ChatBotSettingsAdapter implements a4.c_2 {
    public final int kind;
    public final T.a0_2 state;
    public final BotCustomCommand command;
    public final a4.c_2 firstHandler;
    public final a4.c_2 secondHandler;
    public final T.a0_2 thirdState;
    public final T.a0_2 fourthState;

    /**
     * n becomes kind, and the other arguments are kept as given and handed on unchanged on each
     * invoke.
     */
    public ChatBotSettingsAdapter(T.a0_2 state, BotCustomCommand command, a4.c_2 firstHandler, a4.c_2 secondHandler, T.a0_2 thirdState, T.a0_2 fourthState, int n) {
        this.kind = n;
        this.state = state;
        this.command = command;
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                // A non-String argument fails this cast, while a null passes through to the target
                // as null.
                String s = (String) arg;
                BotCustomCommand command = this.command;
                a4.c_2 secondHandler = this.secondHandler;
                T.a0_2 thirdState = this.thirdState;
                return com.cyterex.app.ChatBotSettingsKt.customCommandRowField(this.state, command, this.firstHandler, secondHandler, thirdState, this.fourthState, s);
            }
            default: {
                String s = (String) arg;
                BotCustomCommand command = this.command;
                a4.c_2 secondHandler = this.secondHandler;
                T.a0_2 thirdState = this.thirdState;
                return com.cyterex.app.ChatBotSettingsKt.customCommandEdit(this.state, command, this.firstHandler, secondHandler, thirdState, this.fourthState, s);
            }
        }
    }
}
