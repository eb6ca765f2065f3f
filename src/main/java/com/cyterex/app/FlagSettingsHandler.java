/*
 * Compose content callback that renders a label, icon or row for one captured boolean; the
 * selector picks the panel function. Values 0 to 4 have their own cases, while 5 and any higher or
 * negative value fall through to obsFlagIcon.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FlagSettingsHandler implements Function2 {
    public final int selector;
    public final boolean flag;

    /**
     * The selector comes first here, the flag second.
     */
    public FlagSettingsHandler(int i, boolean z10) {
        this.selector = i;
        this.flag = z10;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.selector;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return ChatBotSettingsKt.botFlagLabel(this.flag, composer, intValue);
            case 1:
                return EffectsPanelKt.effectFlagLabel(this.flag, composer, intValue);
            case 2:
                return EffectsPanelKt.effectFlagIcon(this.flag, composer, intValue);
            case 3:
                return EffectsPanelKt.effectFlagRow(this.flag, composer, intValue);
            case 4:
                return ObsPanelKt.obsFlagLabel(this.flag, composer, intValue);
            default:
                return ObsPanelKt.obsFlagIcon(this.flag, composer, intValue);
        }
    }
}
