/*
 * Runs one of six functions on invoke, with kind choosing the target, and gives each one the same
 * SettingsStore and T.a0_2 pair.
 */
package com.cyterex.app;

public final class StoreAction implements a4.a_2 {
    public final int kind;
    public final SettingsStore store;
    public final T.a0_2 state;

    /**
     * Kind is not checked: 0 to 4 pick the cases below, and every other value runs
     * OnboardingKt.onCloudClick.
     */
    public StoreAction(SettingsStore settingsStore, T.a0_2 mutableState, int i) {
        this.kind = i;
        this.store = settingsStore;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Each target's result is returned as it is, so the value of invoke depends on kind.
        switch (this.kind) {
            case 0:
                return CaptureUiKt.captureSettingsAction(this.store, this.state);
            case 1:
                return MainActivityKt.StreamStoreAction(this.store, this.state);
            case 2:
                return MainActivityKt.settingsSheetStore(this.store, this.state);
            case 3:
                return MainActivityKt.settingsSheetStoreEntry(this.store, this.state);
            case 4:
                return MainActivityKt.chatOverlaySettings(this.store, this.state);
            default:
                return OnboardingKt.onCloudClick(this.store, this.state);
        }
    }
}
