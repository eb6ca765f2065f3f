/*
 * No-argument action over one MutableState. The mode picks one of thirty static helpers spread
 * over MainActivityKt, ModeratorLinkSectionKt, ObsPanelKt, OnboardingKt, PredefinedMessagesKt,
 * StreamBoardKt, StreamInfoKt, UiKitKt and WidgetsKt, and each helper receives the same state
 * holder. One class therefore serves many small handlers that need only that state.
 */
package com.cyterex.app;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class MainActivityAction implements Function0 {
    public final int mode;
    public final MutableState state;

    public MainActivityAction(int i, MutableState mutableState) {
        this.mode = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Modes map to helpers in fixed blocks: 0 to 8 MainActivityKt, 9 to 11
        // ModeratorLinkSectionKt, 12 to 16 ObsPanelKt, 17 and 18 OnboardingKt, 19 to 21
        // PredefinedMessagesKt, 22 StreamBoardKt, 23 StreamInfoKt, 24 UiKitKt and 25 to 28
        // WidgetsKt. Renumbering a case changes which helper an existing mode value reaches.
        switch (this.mode) {
            case 0:
                return MainActivityKt.settingsFlag(this.state);
            case 1:
                return MainActivityKt.settingsDestinationAction(this.state);
            case 2:
                return MainActivityKt.streamScreenNotice(this.state);
            case 3:
                return MainActivityKt.createStreamSection(this.state);
            case 4:
                return MainActivityKt.streamScreenFooter(this.state);
            case 5:
                return MainActivityKt.createMixerPage(this.state);
            case 6:
                return MainActivityKt.clearStreamFlag(this.state);
            case 7:
                return MainActivityKt.createLoadingState(this.state);
            case 8:
                return MainActivityKt.streamCloseAction(this.state);
            case 9:
                return ModeratorLinkSectionKt.onDismissDialog(this.state);
            case 10:
                return ModeratorLinkSectionKt.openConfirmDialog(this.state);
            case 11:
                return ModeratorLinkSectionKt.hideConfirmDialog(this.state);
            case 12:
                return ObsPanelKt.clearError(this.state);
            case 13:
                return ObsPanelKt.togglePasswordVisibility(this.state);
            case 14:
                return ObsPanelKt.closeSceneMenu(this.state);
            case 15:
                return ObsPanelKt.openSceneMenu(this.state);
            case 16:
                return ObsPanelKt.clearStreamError(this.state);
            case 17:
                return OnboardingKt.onGetStarted(this.state);
            case 18:
                return OnboardingKt.onNextStep(this.state);
            case 19:
                return PredefinedMessagesKt.clearTagFilter(this.state);
            case 20:
                return PredefinedMessagesKt.openNewEditor(this.state);
            case 21:
                return PredefinedMessagesKt.dismissEditor(this.state);
            case 22:
                return StreamBoardKt.enableEditMode(this.state);
            case 23:
                return StreamInfoKt.clearSearchQuery(this.state);
            case 24:
                return UiKitKt.toggleCollapsed(this.state);
            case 25:
                return WidgetsKt.onOpenClick(this.state);
            case 26:
                return WidgetsKt.onCloseClick(this.state);
            case 27:
                return WidgetsKt.onToggleClick(this.state);
            case 28:
                return WidgetsKt.onDismissClick(this.state);
            // Mode 29 and any out-of-range value land here, so a wrong number still runs the
            // confirm handler.
            default:
                return WidgetsKt.onConfirmClick(this.state);
        }
    }
}
