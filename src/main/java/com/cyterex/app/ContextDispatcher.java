/*
 * Binds an Android Context into a one-argument callback that forwards to one of six Context-taking
 * helpers in widget, effects, chat-bot and stream-screen code, with caseIndex choosing both the
 * target and the argument's cast.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class ContextDispatcher implements a4.c_2 {
    public final int caseIndex;
    public final android.content.Context context;

    public ContextDispatcher(final android.content.Context context, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Object invoke(final Object o) {
        // Cases 0 and 1 take a String, 2 and 3 an int, and 4 a DetectorKind; any other index, for
        // example 5, passes a boolean to the widget switch.
        switch (this.caseIndex) {
            default: {
                return WidgetsKt.onWidgetSwitch(this.context, (boolean)o);
            }
            case 4: {
                return EffectsPanelKt.detectorName(this.context, (DetectorKind) o);
            }
            case 3: {
                return ChatBotSettingsKt.botPermissionText(this.context, (int)o);
            }
            case 2: {
                return ChatBotSettingsKt.lowBatteryText(this.context, (int)o);
            }
            case 1: {
                return MainActivityKt$StreamScreen$remoteHooks$1$1.warnKeyFetch(this.context, (String) o);
            }
            case 0: {
                return MainActivityKt$StreamScreen$61$6$23$1$1.keyFetchWarn(this.context, (String) o);
            }
        }
    }
}
