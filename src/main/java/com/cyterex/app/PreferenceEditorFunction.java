/*
 * Binds a boolean to one of thirteen single-argument functions and applies it when invoke receives
 * the value to update. That value is a SharedPreferences.Editor for tags 0 to 3, an effect or
 * privacy spec for tags 4 to 11, and a ReplayStatus otherwise. Whatever the chosen function
 * returns becomes the result of invoke.
 */
package com.cyterex.app;

import android.content.SharedPreferences;

public final class PreferenceEditorFunction implements a4.c_2 {
    public final boolean enabled;
    // Selects which function invoke forwards to.
    public final int kind;

    public PreferenceEditorFunction(int tag, boolean enabled) {
        kind = tag;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            // Tags 0 to 3 cast the argument to an editor, so passing a spec here throws
            // ClassCastException.
            case 0: return ChatBotSettingsStore.writeEnabled(enabled, (SharedPreferences.Editor)p1);
            case 1: return ChatBotSettingsStore.writeStreamControl(enabled, (SharedPreferences.Editor)p1);
            case 2: return ChatBotSettingsStore.writeReplyYouTube(enabled, (SharedPreferences.Editor)p1);
            case 3: return ChatBotSettingsStore.writeAcceptMoblin(enabled, (SharedPreferences.Editor)p1);
            case 4: return EffectsPanelKt.effectWithToggle(enabled, (EffectSpec)p1);
            case 5: return EffectsPanelKt.withQuickPrivacy(enabled, (PrivacySpec)p1);
            case 6: return EffectsPanelKt.withPrivacyEnabled(enabled, (PrivacySpec)p1);
            case 7: return EffectsPanelKt.privacyWithToggle(enabled, (PrivacySpec)p1);
            case 8: return EffectsPanelKt.copyWithText(enabled, (PrivacySpec)p1);
            case 9: return EffectsPanelKt.withEffectFlag(enabled, (EffectSpec)p1);
            case 10: return EffectsPanelKt.withFallbackFlag(enabled, (PrivacySpec)p1);
            case 11: return EffectsPanelKt.privacySpecToggled(enabled, (PrivacySpec)p1);
            // Tag 12 and every other unlisted tag end here.
            default: return ReplayController.withBusyMessage(enabled, (ReplayStatus)p1);
        }
    }
}
