package com.cyterex.app;

import a4.c_2;

import android.content.SharedPreferences;

/** One-argument callback that writes a flag and an index to a preferences editor. */
public final class SettingsEditorWriter implements c_2 { public final boolean enabled;
    public final int index;
    public SettingsEditorWriter(int i, boolean b) { enabled = b; index = i; }

    @Override public Object invoke(Object p1) { return ChatBotSettingsStore.writeLowBattery(enabled, index, (SharedPreferences.Editor) p1); }
}
