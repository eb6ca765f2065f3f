/*
 * One callback class serves three unrelated actions. Each constructor fixes kind and packs its
 * arguments into the same untyped fields, and invoke casts them back by kind. Kind 0 takes a
 * Boolean and calls setProviderEnabled, kind 1 takes a String and calls setProviderValue, and kind
 * 2 takes a B.z_2 scope and calls BetaPanelsKt.renderSceneRow. Because the fields change meaning
 * per kind, a new kind needs its own constructor and branch.
 */
package com.cyterex.app;

import android.content.Context;

public final class DonationPanelCall implements a4.c_2 {
    public final int kind;
    /**
     * primary, provider, store and context hold different types per kind. For kinds 0 and 1 they
     * hold d0.r_2, PaymentProvider, DonationStore and d0.u_2; for kind 2 they hold StreamEngine,
     * SettingsStore, SceneStore and an Android Context.
     */
    public final Object primary;
    public final Object provider;
    public final Object store;
    public final T.a0_2 expandedState, enabledState, payLinkState, scopeState;
    public final Object context;

    /**
     * This constructor sets kind 0; the d0.r_2 comes first and the d0.u_2 fourth.
     */
    public DonationPanelCall(d0.r_2 pref, PaymentProvider provider, DonationStore donationStore, d0.u_2 donationState, T.a0_2 mutableState, T.a0_2 mutableState2, T.a0_2 mutableState3, T.a0_2 mutableState4) {
        this.kind = 0;
        this.primary = pref;
        this.provider = provider;
        this.store = donationStore;
        this.context = donationState;
        this.expandedState = mutableState;
        this.enabledState = mutableState2;
        this.payLinkState = mutableState3;
        this.scopeState = mutableState4;
    }

    /**
     * This constructor sets kind 2; the Context is the seventh parameter, and state4, the eighth,
     * is stored in scopeState.
     */
    public DonationPanelCall(StreamEngine streamEngine, SettingsStore settingsStore1, SceneStore sceneStore, T.a0_2 state1, T.a0_2 state2, T.a0_2 state3, Context context, T.a0_2 state4) {
        this.kind = 2;
        this.primary = streamEngine;
        this.provider = settingsStore1;
        this.store = sceneStore;
        this.expandedState = state1;
        this.enabledState = state2;
        this.payLinkState = state3;
        this.context = context;
        this.scopeState = state4;
    }

    /**
     * This constructor sets kind 1 with the same field layout as kind 0. Here the d0.u_2 is the
     * first parameter and the d0.r_2 the fourth, the reverse of the kind 0 constructor.
     */
    public DonationPanelCall(d0.u_2 state2, PaymentProvider provider, DonationStore sceneStore, d0.r_2 streamState1, T.a0_2 state, T.a0_2 state1, T.a0_2 state3, T.a0_2 state4) {
        this.kind = 1;
        this.context = state2;
        this.provider = provider;
        this.store = sceneStore;
        this.primary = streamState1;
        this.expandedState = state;
        this.enabledState = state1;
        this.payLinkState = state3;
        this.scopeState = state4;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {

            case 1: {
                final String newValue = (String) obj;
                final d0.u_2 uiState = (d0.u_2) context;
                final PaymentProvider donation = (PaymentProvider) this.provider;
                final d0.r_2 provider2 = (d0.r_2) this.primary;
                final T.a0_2 expandedProvider = this.expandedState;
                final T.a0_2 donationEnabled = enabledState;
                final T.a0_2 payLinkInput = payLinkState;
                final T.a0_2 scope = scopeState;
                // Unlike setProviderEnabled, this call receives the d0.u_2 first and the d0.r_2
                // fourth.
                return DonationsKt.setProviderValue(uiState, donation, (DonationStore) store, provider2, expandedProvider, donationEnabled, payLinkInput, scope, newValue);
            }

            // Java matches case labels, not their order, so this default only catches kinds other
            // than 0 and 1, which means kind 2 from the constructors.
            default: {
                final B.z_2 contentScope3 = (B.z_2) obj;
                final StreamEngine detector = (StreamEngine) this.primary;
                final SettingsStore menuError2 = (SettingsStore) this.provider;
                final T.a0_2 webOverlaySource = expandedState;
                final T.a0_2 webOverlayId = enabledState;
                final T.a0_2 webOverlayUrlInput = payLinkState;
                final Context context2 = (Context) this.context;
                final T.a0_2 webOverlayPosX = scopeState;
                return BetaPanelsKt.renderSceneRow(detector, menuError2, (SceneStore) this.store, webOverlaySource, webOverlayId, webOverlayUrlInput, context2, webOverlayPosX, contentScope3);
            }

            case 0: {
                // Unboxing a null obj throws NullPointerException.
                final boolean newEnabled = (Boolean) obj;
                final d0.r_2 provider = (d0.r_2) this.primary;
                final PaymentProvider donation = (PaymentProvider) this.provider;
                final DonationStore donationStore = (DonationStore) this.store;
                final d0.u_2 donationState = (d0.u_2) this.context;
                final T.a0_2 expandedProvider = this.expandedState;
                final T.a0_2 donationEnabled = enabledState;
                final T.a0_2 payLinkInput = payLinkState;
                final T.a0_2 scope = scopeState;
                return DonationsKt.setProviderEnabled(provider, donation, donationStore, donationState, expandedProvider, donationEnabled, payLinkInput, scope, newEnabled);
            }
        }
    }
}
