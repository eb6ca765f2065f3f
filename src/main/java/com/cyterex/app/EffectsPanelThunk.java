/*
 * Turns one provider value into a no-argument callback for one of seven actions, spread across the
 * effects panel, main activity, own emotes card and widgets code. invoke returns whatever the
 * chosen function returns.
 */
package com.cyterex.app;

public final class EffectsPanelThunk implements a4.a_2 {
    public final d.e_2 provider;
    // Selects which function invoke forwards to.
    public final int kind;

    public EffectsPanelThunk(d.e_2 provider, int tag) {
        this.kind = tag;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EffectsPanelKt.privacyItem(provider);
            case 1: return EffectsPanelKt.lutEntryList(provider);
            case 2: return EffectsPanelKt.lutLibraryEntry(provider);
            case 3: return MainActivityKt.settingsSheetDestinationEntry(provider);
            case 4: return OwnEmotesCardKt.pickImage(provider);
            case 5: return WidgetsKt.launchWidgetPicker(provider);
            // Tag 6, and any value above 6 or below 0, opens the widget import.
            default: return WidgetsKt.launchWidgetImport(provider);
        }
    }
}
