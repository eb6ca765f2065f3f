/*
 * Pairs a kind with a single a0_2 so that one class can serve nineteen two-argument call sites.
 * Each invoke passes the stored state and the call-time arguments, cast to l_2 and Integer, to the
 * function kind selects, spread over eight Kt classes from CaptureUiKt to WidgetsKt.
 */
package com.cyterex.app;

import T.a0_2;
import T.l_2;
import a4.e_2;

public final class WidgetPanelInvoker implements e_2 {
    public final int kind;

    /**
     * The only captured value; every target receives this same instance, so kind alone decides
     * which function sees it.
     */
    public final a0_2 state;

    public WidgetPanelInvoker(int kind, a0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Cases 0 to 17 each map to a fixed function, while 18 and every other value, negatives
        // included, reach WidgetsKt.widgetStateRow; renumbering a case redirects any caller built
        // with that kind.
        switch (this.kind) {
            case 0:
                return CaptureUiKt.captureToggleRow(this.state, (l_2) p0, (Integer) p1);
            case 1:
                return CaptureUiKt.captureStatusRow(this.state, (l_2) p0, (Integer) p1);
            case 2:
                return CaptureUiKt.captureSourceRow(this.state, (l_2) p0, (Integer) p1);
            case 3:
                return ChatBotSettingsKt.botAiSectionText(this.state, (l_2) p0, (Integer) p1);
            case 4:
                return ChatBotSettingsKt.aiSectionBlock(this.state, (l_2) p0, (Integer) p1);
            case 5:
                return ChatComposeKt.closeIconContent(this.state, (l_2) p0, (Integer) p1);
            case 6:
                return EffectsPanelKt.lutLibrary(this.state, (l_2) p0, (Integer) p1);
            case 7:
                return EffectsPanelKt.lutLibrarySection(this.state, (l_2) p0, (Integer) p1);
            case 8:
                // Kinds 8 to 12 all go to MainActivityKt and differ only in which function
                // receives the state.
                return MainActivityKt.streamHeaderSection(this.state, (l_2) p0, (Integer) p1);
            case 9:
                return MainActivityKt.createSourceRow(this.state, (l_2) p0, (Integer) p1);
            case 10:
                return MainActivityKt.settingsSheetPanel(this.state, (l_2) p0, (Integer) p1);
            case 11:
                return MainActivityKt.settingsOptionSection(this.state, (l_2) p0, (Integer) p1);
            case 12:
                return MainActivityKt.settingsFieldRow(this.state, (l_2) p0, (Integer) p1);
            case 13:
                return ModeratorLinkSectionKt.ConfirmRevokeDialog(this.state, (l_2) p0, (Integer) p1);
            case 14:
                return ObsPanelKt.passwordField(this.state, (l_2) p0, (Integer) p1);
            case 15:
                return ObsPanelKt.reconnectButton(this.state, (l_2) p0, (Integer) p1);
            case 16:
                return ObsPanelKt.passwordVisibilityIcon(this.state, (l_2) p0, (Integer) p1);
            case 17:
                return ObsPanelKt.sceneDropdown(this.state, (l_2) p0, (Integer) p1);
            default:
                return WidgetsKt.widgetStateRow(this.state, (l_2) p0, (Integer) p1);
        }
    }
}
