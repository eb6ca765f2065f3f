/*
 * Bundles six captured values and replays one of nine zero-argument actions chosen by kind. The
 * six Object fields are slots whose types depend on kind: each constructor stores its arguments
 * into slots, and the matching switch case casts them back in the order the target function
 * expects. The general constructor accepts any kind, while the typed constructors fix kind to 8,
 * 3, 6 and 5 and place arguments so the casts in invoke match. A slot holding the wrong type for
 * its kind only fails, with ClassCastException, when invoke runs.
 */
package com.cyterex.app;

import android.content.Context;

public final class WidgetActionDispatcher implements a4.a_2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object context;
    public final Object callbackA;
    public final Object callbackB;

    /**
     * Stores arguments in the order primary, secondary, tertiary, callbackA, callbackB, context;
     * the caller must choose kind so each position holds the type that case casts it to.
     */
    public WidgetActionDispatcher(Object primary, Object secondary, Object tertiary, Object callbackA, Object callbackB, Object context, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.callbackA = callbackA;
        this.callbackB = callbackB;
        this.context = context;
    }

    public WidgetActionDispatcher(WidgetType type, WidgetEngine widgetEngine, a4.a_2 onDone, Context appContext, T.a0_2 editState, T.a0_2 deletePending) {
        this.kind = 8;
        this.primary = type;
        this.secondary = widgetEngine;
        this.tertiary = onDone;
        this.context = appContext;
        this.callbackA = editState;
        this.callbackB = deletePending;
    }

    /**
     * busy goes to callbackA and success to context, not in parameter order, because case 3 passes
     * callbackA second and context last to launchPublishJob.
     */
    public WidgetActionDispatcher(k4.A_2 scope, T.a0_2 busy, Context appContext, DonationStore donationStore, T.a0_2 expected, T.a0_2 success) {
        this.kind = 3;
        this.primary = scope;
        this.callbackA = busy;
        this.secondary = appContext;
        this.tertiary = donationStore;
        this.callbackB = expected;
        this.context = success;
    }

    /**
     * msg goes to context and ok to tertiary, because case 6 passes context fifth and tertiary
     * sixth to settingsPlanAction.
     */
    public WidgetActionDispatcher(k4.A_2 scope, T.a0_2 busy, T.a0_2 status, ControlPlane controlPlane, T.a0_2 msg, T.a0_2 ok) {
        this.kind = 6;
        this.primary = scope;
        this.callbackA = busy;
        this.callbackB = status;
        this.secondary = controlPlane;
        this.context = msg;
        this.tertiary = ok;
    }

    /**
     * Fills the slots that case 5 reads: callbackA and callbackB become the second and third
     * arguments, then lutStore, entry and intState.
     */
    public WidgetActionDispatcher(k4.A_2 scope, T.a0_2 selected, T.a0_2 status, LutStore lutStore, LutEntry entry, T.Y_2 intState) {
        this.kind = 5;
        this.primary = scope;
        this.callbackA = selected;
        this.callbackB = status;
        this.secondary = lutStore;
        this.tertiary = entry;
        this.context = intState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BetaPanelsKt.addNewScene((StreamEngine) this.primary, (SettingsStore) this.secondary, (SceneStore) this.tertiary, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB, (T.a0_2) this.context);
            case 1:
                return CaptureUiKt.runCaptureAction((a4.e_2) this.primary, (String) this.secondary, (Context) this.tertiary, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB, (T.a0_2) this.context);
            case 2:
                return ChatComposeKt.runModerationAction((ChatActions) this.primary, (UnifiedMessage) this.secondary, (k4.A_2) this.tertiary, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB, (T.a0_2) this.context);
            case 3:
                return DonationsKt.launchPublishJob((k4.A_2) this.primary, (T.a0_2) this.callbackA, (Context) this.secondary, (DonationStore) this.tertiary, (T.a0_2) this.callbackB, (T.a0_2) this.context);
            case 4:
                // Here callbackA is cast to a4.c_2 and callbackB to LutStore, unlike case 5, so
                // kind 4 must come from the general constructor with those types in those
                // positions.
                return EffectsPanelKt.applyLutEntry((k4.A_2) this.primary, (String) this.secondary, (LutEntry) this.tertiary, (a4.c_2) this.callbackA, (LutStore) this.callbackB, (T.Y_2) this.context);
            case 5:
                return EffectsPanelKt.lutEntryRow((k4.A_2) this.primary, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB, (LutStore) this.secondary, (LutEntry) this.tertiary, (T.Y_2) this.context);
            case 6:
                return MainActivityKt.settingsPlanAction((k4.A_2) this.primary, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB, (ControlPlane) this.secondary, (T.a0_2) this.context, (T.a0_2) this.tertiary);
            case 7:
                return StreamInfoKt.onApplyClicked((d0.u_2) this.primary, (StreamInfoActions) this.secondary, (k4.A_2) this.tertiary, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB, (d0.u_2) this.context);
            // Kind 8 and any value not listed run onWidgetTypeAction.
            default:
                return WidgetsKt.onWidgetTypeAction((WidgetType) this.primary, (WidgetEngine) this.secondary, (a4.a_2) this.tertiary, (Context) this.context, (T.a0_2) this.callbackA, (T.a0_2) this.callbackB);
        }
    }
}
