package com.cyterex.app;

import a4.c_2;

import android.content.SharedPreferences;

import java.util.List;

/** One-argument callback: kind 0 saves an AI config entry to a preferences editor, kind 1 updates a predefined message list. */
public final class SettingsSaverFunction implements c_2 { public final int kind;
 public final Object value;
    public final int index;
    public SettingsSaverFunction(AiConfig a, int b) { kind = 0; value = a; index = b; }
    public SettingsSaverFunction(int i, String j) { kind = 1; index = i; value = j; }

    @Override public Object invoke(Object p1) { switch (kind) {
    case 1: return PredefinedMessageStore.applyMove(index, (String) value, (List) p1);
    default: return ChatBotSettingsStore.writeAi((AiConfig) value, index, (SharedPreferences.Editor) p1);
    } }
}
