/*
 * Runs one of two OnboardingKt click handlers that take no call arguments. It supplies the scope,
 * context, store and four state holders captured at construction. Mode 0 runs onTwitchClick and
 * every other value runs onYouTubeClick, both with the same arguments in the same order.
 */
package com.cyterex.app;

import android.content.Context;

public final class OnboardingProvider implements a4.a_2 {
    // Selects which onboarding action is run.
    public final int mode;
    public final T.a0_2 stepState;
    public final k4.A_2 scope;
    public final T.a0_2 loadingState;
    public final T.a0_2 errorState;
    public final SettingsStore store;
    public final T.a0_2 doneState;
    public final Context context;

    /**
     * Parameter order differs from field order: the context sits between the step state and the
     * loading state, and the mode comes last.
     */
    public OnboardingProvider(k4.A_2 coroutineScope, T.a0_2 mutableState, Context context, T.a0_2 mutableState2, T.a0_2 mutableState3, SettingsStore settingsStore, T.a0_2 mutableState4, int i) {
        this.mode = i;
        this.scope = coroutineScope;
        this.stepState = mutableState;
        this.context = context;
        this.loadingState = mutableState2;
        this.errorState = mutableState3;
        this.store = settingsStore;
        this.doneState = mutableState4;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return OnboardingKt.onTwitchClick(this.scope, this.stepState, this.context, this.loadingState, this.errorState, this.store, this.doneState);
            default:
                return OnboardingKt.onYouTubeClick(this.scope, this.stepState, this.context, this.loadingState, this.errorState, this.store, this.doneState);
        }
    }
}
