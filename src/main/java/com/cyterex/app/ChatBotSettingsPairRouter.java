/*
 * Adapts three composable functions of ChatBotSettingsKt to the Kotlin two-argument shape. invoke
 * receives the Composer and an Integer flags value, adds the captured store and index, and
 * forwards all four to the function the opcode chooses.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * Routes composable content lambdas of the chat-bot settings panel that
 * capture the store and an index.
 */
public final class ChatBotSettingsPairRouter implements Function2 {
    public final int opCode;
    public final ChatBotSettingsStore store;
    public final int index;

    public ChatBotSettingsPairRouter(ChatBotSettingsStore store,
                                     int index,
                                     int opCode) {
        this.opCode = opCode;
        this.store = store;
        this.index = index;
    }

    @Override
    public Object invoke(Object first, Object second) {
        Composer composer = (Composer) first;
        int flags = (Integer) second;
        // Opcodes 0 and 1 pick their rows explicitly; any other value, including negatives,
        // renders commandsList.
        if (opCode == 0) return ChatBotSettingsKt.lowBatteryRow(
                store, index, composer, flags);
        if (opCode == 1) return ChatBotSettingsKt.aliasesEditor(
                store, index, composer, flags);
        return ChatBotSettingsKt.commandsList(
                store, index, composer, flags);
    }
}
