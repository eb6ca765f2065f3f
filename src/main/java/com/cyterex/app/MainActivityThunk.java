/*
 * Turns MainActivityKt functions that take a single T.a0_2 argument into zero-argument Kotlin
 * functions. Each instance captures one opcode and one T.a0_2 value at construction. invoke then
 * switches on the opcode and returns whatever the chosen function returns, so the object can be
 * handed to code that expects a Function0.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument UI actions that capture a single state holder,
 * selected by opcode.
 */
public final class MainActivityThunk implements Function0 {
    public final int opCode;
    public final T.a0_2 state;

    /**
     * The opcode comes first here, unlike most sibling thunks, which take it last; swapping the
     * two arguments will not compile because their types differ.
     */
    public MainActivityThunk(int opCode, T.a0_2 state) {
        this.opCode = opCode;
        this.state = state;
    }

    @Override
    public Object invoke() {
        // Explicit cases cover 0 through 28. Opcode 29 and every value outside 0 to 28, negatives
        // included, fall to createOutputPage, so a mistyped opcode runs that function instead of
        // failing.
        switch (opCode) {
            case 0: return MainActivityKt.paywallContent(state);
            case 1: return MainActivityKt.pageLayoutAction(state);
            case 2: return MainActivityKt.streamScreenToggle(state);
            case 3: return MainActivityKt.streamScreenAction(state);
            case 4: return MainActivityKt.streamResetAction(state);
            case 5: return MainActivityKt.streamScreenAction2(state);
            case 6: return MainActivityKt.streamScreenFooter2(state);
            case 7: return MainActivityKt.createEncoderPage(state);
            case 8: return MainActivityKt.streamActionHandler(state);
            case 9: return MainActivityKt.streamEngineAction(state);
            case 10: return MainActivityKt.dismissStreamDialog(state);
            case 11: return MainActivityKt.createSourcePage(state);
            case 12: return MainActivityKt.settingsSheetDetail(state);
            case 13: return MainActivityKt.settingsClickAction(state);
            case 14: return MainActivityKt.streamSettingsFlag(state);
            case 15: return MainActivityKt.createAdvancedPage(state);
            case 16: return MainActivityKt.streamScreenHeader(state);
            case 17: return MainActivityKt.settingsSheetSummary(state);
            case 18: return MainActivityKt.onStreamScreenUpdate(state);
            case 19: return MainActivityKt.createInfoPage(state);
            case 20: return MainActivityKt.streamActionButton(state);
            case 21: return MainActivityKt.streamScreenSwitch(state);
            case 22: return MainActivityKt.createHelpPage(state);
            case 23: return MainActivityKt.streamSettingsOption(state);
            case 24: return MainActivityKt.streamStateToggle(state);
            case 25: return MainActivityKt.createTimerPage(state);
            case 26: return MainActivityKt.createAudioPage(state);
            case 27: return MainActivityKt.streamStartAction(state);
            case 28: return MainActivityKt.streamScreenDismiss(state);
            default: return MainActivityKt.createOutputPage(state);
        }
    }
}
