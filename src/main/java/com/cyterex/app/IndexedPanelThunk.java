/*
 * Wraps a stored a_2 so that a no-argument invoke passes it to one of nine functions chosen by
 * kind. Kinds 0 to 7 each name a target in CapturePanelsKt, EffectsPanelKt, MainActivityKt,
 * OverlayEditorKt or PrivacyZoneEditorKt; 8 and every other value call WebOverlayKt.evaluatePace.
 */
package com.cyterex.app;

import a4.a_2;

public final class IndexedPanelThunk implements a_2 {
    public final int kind;

    public final a_2 action;

    public IndexedPanelThunk(a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // The stored action is passed along, not called here; whether and when it runs is up to
        // the target.
        switch (this.kind) {
            case 0:
                return CapturePanelsKt.runCaptureAction(this.action);
            case 1:
                return EffectsPanelKt.privacySection(this.action);
            case 2:
                return EffectsPanelKt.lutRow(this.action);
            case 3:
                return MainActivityKt.streamScreenSection(this.action);
            case 4:
                return MainActivityKt.settingsDismissAction(this.action);
            case 5:
                return OverlayEditorKt.runAction(this.action);
            case 6:
                return PrivacyZoneEditorKt.onModeClick(this.action);
            case 7:
                return PrivacyZoneEditorKt.onDeleteClick(this.action);
            default:
                return WebOverlayKt.evaluatePace(this.action);
        }
    }
}
