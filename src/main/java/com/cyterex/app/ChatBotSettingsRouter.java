/*
 * Adapts one-argument callbacks of the chat-bot settings panel. invoke casts the incoming value to
 * the type the selected ChatBotSettingsKt function expects and forwards it with the captured store
 * and T.a0_2 value. One instance serves one callback, fixed by its opcode at construction.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function1;

/**
 * Routes one-argument callbacks of the chat-bot settings panel.
 */
public final class ChatBotSettingsRouter implements Function1 {
    public final int opCode;
    public final ChatBotSettingsStore store;
    public final T.a0_2 state;

    public ChatBotSettingsRouter(ChatBotSettingsStore store,
                                 T.a0_2 state,
                                 int opCode) {
        this.opCode = opCode;
        this.store = store;
        this.state = state;
    }

    /**
     * Takes its two arguments in the reverse order of the main constructor and fixes the opcode to
     * 1, so invoke always goes to customCommandSave.
     */
    public ChatBotSettingsRouter(T.a0_2 state,
                                 ChatBotSettingsStore store) {
        this(store, state, 1);
    }

    @Override
    public Object invoke(Object value) {
        switch (opCode) {
            case 0:
                return ChatBotSettingsKt.onIntValueChange(
                        store, state, (Integer) value);
            case 1:
                return ChatBotSettingsKt.customCommandSave(
                        state, store, (BotCustomCommand) value);
            case 2:
                return ChatBotSettingsKt.chatBotSectionSwitch(
                        store, state, (Boolean) value);
            case 3:
                return ChatBotSettingsKt.chatBotSectionSwitch2(
                        store, state, (Boolean) value);
            case 4:
                return ChatBotSettingsKt.chatBotSectionToggle(
                        store, state, (Boolean) value);
            // Opcode 5, every larger value and negatives all route to chatBotSectionEnable.
            default:
                return ChatBotSettingsKt.chatBotSectionEnable(
                        store, state, (Boolean) value);
        }
    }
}
