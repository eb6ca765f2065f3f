/*
 * Uses a fixed integer kind to pick one of thirty functions and calls it with the three arguments
 * of b, cast to a z.l0_2, a T.l_2 and an int. Kinds 0 to 27 reach
 * ComposableSingletons$MainActivityKt, while kind 28 and the default reach
 * ComposableSingletons$MapWidgetKt. Apart from kind, the object keeps no state, so it can be
 * shared and called repeatedly.
 */
package com.cyterex.app;

import a4.f_2;

public final class ComposableSlotDispatch implements f_2 {
    public final int kind;

    /**
     * Not range-checked: any kind other than 0 to 28 runs needsLocationButton through the default
     * branch.
     */
    public ComposableSlotDispatch(int i) {
        this.kind = i;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        // The cast is unchecked until it runs, so a scope of another type throws
        // ClassCastException, while a null passes the cast and reaches the target unchanged.
        z.l0_2 scope = (z.l0_2) obj;
        T.l_2 composer = (T.l_2) obj2;
        // Unboxing a null third argument throws NullPointerException before any target runs.
        int updateChangedFlags = ((Integer) obj3).intValue();
        // These numbers are a space separate from ComposableDispatch's. For example, kind 5 is
        // AlertsTestButton here but SeTokenLabel there.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$MainActivityKt.TestConnectionButton(scope, composer, updateChangedFlags);
            case 1:
                return ComposableSingletons$MainActivityKt.OverlayEditorTitleButton(scope, composer, updateChangedFlags);
            case 2:
                return ComposableSingletons$MainActivityKt.OpenButton(scope, composer, updateChangedFlags);
            case 3:
                return ComposableSingletons$MainActivityKt.ChooseLogoButton(scope, composer, updateChangedFlags);
            case 4:
                return ComposableSingletons$MainActivityKt.OverlayWebReloadButton(scope, composer, updateChangedFlags);
            case 5:
                return ComposableSingletons$MainActivityKt.AlertsTestButton(scope, composer, updateChangedFlags);
            case 6:
                return ComposableSingletons$MainActivityKt.AlertsSkipButton(scope, composer, updateChangedFlags);
            case 7:
                return ComposableSingletons$MainActivityKt.EventsReplayButton(scope, composer, updateChangedFlags);
            case 8:
                return ComposableSingletons$MainActivityKt.RemoteStartCancelButton(scope, composer, updateChangedFlags);
            case 9:
                return ComposableSingletons$MainActivityKt.TtsTestButton(scope, composer, updateChangedFlags);
            case 10:
                return ComposableSingletons$MainActivityKt.OverlayWebReloadTextButton(scope, composer, updateChangedFlags);
            case 11:
                return ComposableSingletons$MainActivityKt.DashOpenButton(scope, composer, updateChangedFlags);
            case 12:
                return ComposableSingletons$MainActivityKt.DashCopyButton(scope, composer, updateChangedFlags);
            case 13:
                return ComposableSingletons$MainActivityKt.SaveButton(scope, composer, updateChangedFlags);
            case 14:
                return ComposableSingletons$MainActivityKt.CopyAddressButton(scope, composer, updateChangedFlags);
            case 15:
                return ComposableSingletons$MainActivityKt.ServerConsentAcceptButton(scope, composer, updateChangedFlags);
            // Kinds 16 and 17 reach different functions, CancelButton and
            // ServerConsentCancelButton, and the two are not interchangeable.
            case 16:
                return ComposableSingletons$MainActivityKt.CancelButton(scope, composer, updateChangedFlags);
            case 17:
                return ComposableSingletons$MainActivityKt.ServerConsentCancelButton(scope, composer, updateChangedFlags);
            case 18:
                return ComposableSingletons$MainActivityKt.UseDeviceLimitButton(scope, composer, updateChangedFlags);
            case 19:
                return ComposableSingletons$MainActivityKt.OpenRemoteButton(scope, composer, updateChangedFlags);
            case 20:
                return ComposableSingletons$MainActivityKt.PaywallRestoreButton(scope, composer, updateChangedFlags);
            case 21:
                return ComposableSingletons$MainActivityKt.PaywallLaterButton(scope, composer, updateChangedFlags);
            case 22:
                return ComposableSingletons$MainActivityKt.RestoreEmailConfirmButton(scope, composer, updateChangedFlags);
            case 23:
                return ComposableSingletons$MainActivityKt.CloseButton(scope, composer, updateChangedFlags);
            case 24:
                return ComposableSingletons$MainActivityKt.EndStreamButton(scope, composer, updateChangedFlags);
            case 25:
                return ComposableSingletons$MainActivityKt.HelpButton(scope, composer, updateChangedFlags);
            case 26:
                return ComposableSingletons$MainActivityKt.CameraFromAnotherDeviceButton(scope, composer, updateChangedFlags);
            case 27:
                return ComposableSingletons$MainActivityKt.DonateTitleButton(scope, composer, updateChangedFlags);
            case 28:
                // This is the only explicit case sent to ComposableSingletons$MapWidgetKt; the
                // default sends the other.
                return ComposableSingletons$MapWidgetKt.useHereButton(scope, composer, updateChangedFlags);
            // Catches kind 29 and every unmatched value.
            default:
                return ComposableSingletons$MapWidgetKt.needsLocationButton(scope, composer, updateChangedFlags);
        }
    }
}
