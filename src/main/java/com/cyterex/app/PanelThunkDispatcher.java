/*
 * Binds a c_2 callback so that a no-argument invoke passes it to one of twelve functions picked by
 * kind. Kinds 0 to 4 go to the BetaPanelsKt select functions, 5 to 8 to EffectsPanelKt, 9 and 10
 * to MainActivityKt, and 11 or any other value to StreamBoardKt.clearAddedItem.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;

public final class PanelThunkDispatcher implements a_2 {
    public final int kind;

    public final c_2 callback;

    public PanelThunkDispatcher(c_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // The callback is only handed on; nothing here calls it, so what it receives is decided by
        // each target.
        switch (this.kind) {
            case 0:
                return BetaPanelsKt.selectDashboard(this.callback);
            case 1:
                return BetaPanelsKt.selectCamera(this.callback);
            case 2:
                return BetaPanelsKt.selectStream(this.callback);
            case 3:
                return BetaPanelsKt.selectRecordings(this.callback);
            case 4:
                return BetaPanelsKt.selectSettings(this.callback);
            case 5:
                return EffectsPanelKt.privacyAction(this.callback);
            case 6:
                return EffectsPanelKt.effectRow(this.callback);
            case 7:
                return EffectsPanelKt.effectRowHeader(this.callback);
            case 8:
                return EffectsPanelKt.lutLibraryAction(this.callback);
            case 9:
                return MainActivityKt.createColorPicker(this.callback);
            case 10:
                return MainActivityKt.settingsChangeAction(this.callback);
            default:
                return StreamBoardKt.clearAddedItem(this.callback);
        }
    }
}
