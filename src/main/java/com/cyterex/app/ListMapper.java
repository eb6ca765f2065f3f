/*
 * One-argument function that captures a List and combines it with the argument. Depending on the
 * mode, the pair goes to a chat poll option helper, to one of two settings writers that take a
 * SharedPreferences.Editor, or to a privacy spec update.
 */
package com.cyterex.app;

import android.content.SharedPreferences;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListMapper implements Function1 {
    public final int mode;
    public final List items;

    public ListMapper(int mode, List items) {
        this.mode = mode;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to the type each branch expects, so a caller must pass the matching
        // type or a ClassCastException is thrown.
        switch (this.mode) {
            case 0:
                return ChatBotCommands.pollOption(items, (K3.g_2) obj);
            case 1:
                return ChatBotSettingsStore.writeCustom(items, (SharedPreferences.Editor) obj);
            case 2:
                return ChatBotSettingsStore.writeAliases(items, (SharedPreferences.Editor) obj);
            default:
                return MainActivityKt.applyPrivacySpec(items, (PrivacySpec) obj);
        }
    }
}
