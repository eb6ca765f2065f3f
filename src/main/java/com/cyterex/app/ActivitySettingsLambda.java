/*
 * Adapts a two-argument callable into a call on MainActivity. invoke casts the first argument to
 * the composer type and unboxes the second to an int, then hands both, with the captured activity
 * and settings store, to one of two static builders picked by variant.
 */
package com.cyterex.app;

// Composable content lambda for MainActivity with its settings store, chosen by variant.
public final class ActivitySettingsLambda implements a4.e_2 {
    public final int variant;

    public final MainActivity mainActivity;

    public final SettingsStore settingsStore;

    public ActivitySettingsLambda(MainActivity mainActivity, SettingsStore settingsStore, int i) {
        this.variant = i;
        this.mainActivity = mainActivity;
        this.settingsStore = settingsStore;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        T.l_2 composer = (T.l_2) composerArg;
        // Unboxing throws NullPointerException if changedArg is null, and ClassCastException if it
        // is not an Integer.
        int intValue = (Integer) changedArg;
        // Only 0 selects buildContent; any other variant, not just 1, falls through to
        // buildThemedContent.
        switch (this.variant) {
            case 0:
                return MainActivity.buildContent(this.mainActivity, this.settingsStore, composer, intValue);
            default:
                return MainActivity.buildThemedContent(this.mainActivity, this.settingsStore, composer, intValue);
        }
    }
}
