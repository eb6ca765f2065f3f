/*
 * Adapts single-argument callbacks into Kotlin one-argument functions that also carry a captured
 * T.a0_2 value. Each instance stores its opcode once. invoke casts the incoming value to the type
 * the chosen target expects and forwards it with that captured value. Opcodes 0 to 16 reach
 * MainActivityKt, while 17 to 24 reach ObsPanelKt, OverlayEditorKt, OwnEmotesCardKt,
 * PredefinedMessagesKt, SettingsBackupKt, StreamBoardKt, StreamInfoKt and WidgetsKt.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function1;

/**
 * Routes one-argument UI callbacks that capture a single state holder,
 * selected by opcode.
 */
public final class UiCallbackRouter implements Function1 {
    public final int opCode;
    public final T.a0_2 state;

    /**
     * Takes the opcode first and the captured value second, like MainActivityThunk.
     */
    public UiCallbackRouter(int opCode, T.a0_2 state) {
        this.opCode = opCode;
        this.state = state;
    }

    @Override
    public Object invoke(Object value) {
        // The cast in each case must match what the caller passes for that opcode; for example,
        // opcode 4 expects a Boolean, so a String throws ClassCastException.
        switch (opCode) {
            case 0: return MainActivityKt.chatMessageAction(state, (UnifiedMessage) value);
            case 1: return MainActivityKt.createPaywallButton(state, (String) value);
            case 2: return MainActivityKt.settingsTextEntry(state, (String) value);
            case 3: return MainActivityKt.settingsTextChange(state, (String) value);
            case 4: return MainActivityKt.setSettingsEnabled(state, (Boolean) value);
            case 5: return MainActivityKt.updateSettingValue(state, (String) value);
            case 6: return MainActivityKt.actionCameraField(state, (String) value);
            case 7: return MainActivityKt.createPreviewAction(state, (String) value);
            case 8: return MainActivityKt.createToggleRow(state, (Boolean) value);
            case 9: return MainActivityKt.setSettingsText(state, (String) value);
            case 10: return MainActivityKt.createChatOverlay(state, (m0.u_2) value);
            case 11: return MainActivityKt.settingsSheetToggleRow(state, (Boolean) value);
            case 12: return MainActivityKt.settingsToggleRow(state, (Boolean) value);
            case 13: return MainActivityKt.createEncoderToggle(state, (Boolean) value);
            case 14: return MainActivityKt.settingsSheetFlagEntry(state, (Boolean) value);
            case 15: return MainActivityKt.settingsSheetSelector(state, (String) value);
            case 16: return MainActivityKt.createPlatformPage(state, (ChatPlatform) value);
            case 17: return ObsPanelKt.onMediaInputChanged(state, (String) value);
            case 18: return OverlayEditorKt.setOffset(state, (a1.l_2) value);
            case 19: return OwnEmotesCardKt.sanitizeName(state, (String) value);
            case 20: return PredefinedMessagesKt.limitTextLength(state, (String) value);
            case 21: return SettingsBackupKt.onImportTextChanged(state, (String) value);
            case 22: return StreamBoardKt.setItemLabel(state, (String) value);
            case 23: return StreamInfoKt.onSearchQueryChanged(state, (String) value);
            // Opcode 24 and any unlisted value, including negatives, call onWidgetTextChange.
            default: return WidgetsKt.onWidgetTextChange(state, (String) value);
        }
    }
}
