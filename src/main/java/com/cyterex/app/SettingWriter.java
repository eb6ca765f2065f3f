/*
 * Turns a one-argument change callback into a write through one of thirty setting functions chosen
 * by mode at construction. Each call casts or unboxes the argument to the type its target expects,
 * then passes the captured store and state ahead of it. Modes 0 to 20 reach CaptureUiKt, mode 21
 * reaches ChatTranslationKt, and modes 22 to 28 and the default reach MainActivityKt. The expected
 * argument type changes with the mode, so a caller must supply a value that matches the mode the
 * instance was built with.
 */
package com.cyterex.app;

public final class SettingWriter implements a4.c_2 {
    // Selects which setting is written.
    public final int mode;
    public final T.a0_2 state;
    public final SettingsStore store;

    /**
     * The same store and state are handed to the target function on every call, and the mode is
     * the last parameter.
     */
    public SettingWriter(SettingsStore settingsStore, T.a0_2 mutableState, int i) {
        this.mode = i;
        this.store = settingsStore;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The mode fixes the argument type: String for 0, 1, 10 and 11; Integer for 3, 4, 6, 7, 8,
        // 12, 13, 16, 17 and 18; Float for 28; Boolean for the rest, including any value the
        // switch does not list.
        switch (this.mode) {
            case 0:
                // A String cast lets null through unchanged, unlike the unboxing branches, which
                // throw NullPointerException on null.
                String str = (String) obj;
                return CaptureUiKt.onServerUrlChanged(this.store, this.state, str);
            case 1:
                String str2 = (String) obj;
                return CaptureUiKt.onStreamKeyChanged(this.store, this.state, str2);
            case 2:
                // Unboxing throws NullPointerException on null and ClassCastException if obj is
                // another type, such as an Integer.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onAudioEnabledChanged(this.store, this.state, booleanValue);
            case 3:
                // The int is passed on with no range check in this class, so for example -1
                // reaches onResolutionSelected as given.
                int intValue = ((Integer) obj).intValue();
                return CaptureUiKt.onResolutionSelected(this.store, this.state, intValue);
            case 4:
                int intValue2 = ((Integer) obj).intValue();
                return CaptureUiKt.onFpsSelected(this.store, this.state, intValue2);
            case 5:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onStabilizationChanged(this.store, this.state, booleanValue2);
            case 6:
                int intValue3 = ((Integer) obj).intValue();
                return CaptureUiKt.onVideoBitrateSelected(this.store, this.state, intValue3);
            case 7:
                int intValue4 = ((Integer) obj).intValue();
                return CaptureUiKt.onAudioBitrateSelected(this.store, this.state, intValue4);
            case 8:
                int intValue5 = ((Integer) obj).intValue();
                return CaptureUiKt.onSampleRateSelected(this.store, this.state, intValue5);
            case 9:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onStereoChanged(this.store, this.state, booleanValue3);
            case 10:
                String str3 = (String) obj;
                return CaptureUiKt.onRecordFolderChanged(this.store, this.state, str3);
            case 11:
                String str4 = (String) obj;
                return CaptureUiKt.onOverlayTextChanged(this.store, this.state, str4);
            case 12:
                int intValue6 = ((Integer) obj).intValue();
                return CaptureUiKt.onKeyframeIntervalSelected(this.store, this.state, intValue6);
            case 13:
                int intValue7 = ((Integer) obj).intValue();
                return CaptureUiKt.onCodecSelected(this.store, this.state, intValue7);
            case 14:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onAdaptiveBitrateChanged(this.store, this.state, booleanValue4);
            case 15:
                boolean booleanValue5 = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onAutoReconnectChanged(this.store, this.state, booleanValue5);
            case 16:
                int intValue8 = ((Integer) obj).intValue();
                return CaptureUiKt.onReconnectDelaySelected(this.store, this.state, intValue8);
            case 17:
                int intValue9 = ((Integer) obj).intValue();
                return CaptureUiKt.onOrientationSelected(this.store, this.state, intValue9);
            case 18:
                int intValue10 = ((Integer) obj).intValue();
                return CaptureUiKt.onCameraSelected(this.store, this.state, intValue10);
            case 19:
                boolean booleanValue6 = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onTorchChanged(this.store, this.state, booleanValue6);
            case 20:
                boolean booleanValue7 = ((Boolean) obj).booleanValue();
                return CaptureUiKt.onMirrorChanged(this.store, this.state, booleanValue7);
            case 21:
                boolean booleanValue8 = ((Boolean) obj).booleanValue();
                // Mode 21 is the only branch that calls ChatTranslationKt.
                return ChatTranslationKt.onTranslationToggled(this.store, this.state, booleanValue8);
            case 22:
                boolean booleanValue9 = ((Boolean) obj).booleanValue();
                // Modes 22 to 27 each take a Boolean and call a different MainActivityKt function
                // with the same store and state.
                return MainActivityKt.settingsSwitchAction(this.store, this.state, booleanValue9);
            case 23:
                boolean booleanValue10 = ((Boolean) obj).booleanValue();
                return MainActivityKt.settingsBoolAction(this.store, this.state, booleanValue10);
            case 24:
                boolean booleanValue11 = ((Boolean) obj).booleanValue();
                return MainActivityKt.createStoreToggle(this.store, this.state, booleanValue11);
            case 25:
                boolean booleanValue12 = ((Boolean) obj).booleanValue();
                return MainActivityKt.applySettingSwitch(this.store, this.state, booleanValue12);
            case 26:
                boolean booleanValue13 = ((Boolean) obj).booleanValue();
                return MainActivityKt.settingsSheetFlag(this.store, this.state, booleanValue13);
            case 27:
                boolean booleanValue14 = ((Boolean) obj).booleanValue();
                return MainActivityKt.settingsSheetTriple(this.store, this.state, booleanValue14);
            case 28:
                // Mode 28 is the only branch expecting a Float, so a boxed Double such as 0.5
                // instead of 0.5f throws ClassCastException.
                float floatValue = ((Float) obj).floatValue();
                return MainActivityKt.settingsVolumeAction(this.store, this.state, floatValue);
            default:
                // This branch handles mode 29 and every other mode not listed above, always
                // expecting a Boolean.
                boolean booleanValue15 = ((Boolean) obj).booleanValue();
                return MainActivityKt.createPreferenceToggle(this.store, this.state, booleanValue15);
        }
    }
}
