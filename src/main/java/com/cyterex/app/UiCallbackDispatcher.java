/*
 * Serves as a single three-argument callback type for thirty targets and holds no state besides
 * caseIndex. Most cases render a button, heading or option label through CapturePanels, BoxCard,
 * BetaPanels or CaptureUi functions, passing the first argument along with the T.l_2 and int
 * arguments; case 0 instead forwards a decoded output buffer to ActionCameraDecoder. The first
 * argument's expected type changes from case to case, so the index and the caller's argument types
 * must agree.
 */
package com.cyterex.app;

import java.nio.ByteBuffer;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class UiCallbackDispatcher implements a4.f_2 {
    /**
     * The only state; it chooses both the target function and how o is cast.
     */
    public final int caseIndex;

    public UiCallbackDispatcher(final int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object b(final Object o, final Object o2, final Object o3) {
        // Cases are listed from highest to lowest; any index above 28 or below 0 draws the close
        // button.
        switch (this.caseIndex) {
            default: {
                // The first argument is cast to z.l0_2 here and in cases 18 to 28; any other type
                // throws ClassCastException.
                return ComposableSingletons$CapturePanelsKt.closeButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 28: {
                return ComposableSingletons$CapturePanelsKt.clearHistoryButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 27: {
                return ComposableSingletons$CapturePanelsKt.exportCsvButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 26: {
                return ComposableSingletons$CapturePanelsKt.exportJsonButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 25: {
                return ComposableSingletons$CapturePanelsKt.cancelButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 24: {
                return ComposableSingletons$BoxCardKt.copyCmdButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 23: {
                return ComposableSingletons$BoxCardKt.copyIdButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 22: {
                return ComposableSingletons$BoxCardKt.showButton((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 21: {
                return ComposableSingletons$BetaPanelsKt.openSettingsButtonContent((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 20: {
                return ComposableSingletons$BetaPanelsKt.outlinedInfoButtonContent((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 19: {
                return ComposableSingletons$BetaPanelsKt.deleteSceneButtonContent((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 18: {
                return ComposableSingletons$BetaPanelsKt.saveButtonContent((z.l0_2)o, (T.l_2)o2, (int)o3);
            }
            case 17: {
                // Cases 16 and 17 take a C.m_2 first argument instead of z.l0_2.
                return ComposableSingletons$BetaPanelsKt.deviceHeadingContent((C.m_2)o, (T.l_2)o2, (int)o3);
            }
            case 16: {
                return ComposableSingletons$BetaPanelsKt.streamHeadingContent((C.m_2)o, (T.l_2)o2, (int)o3);
            }
            case 15: {
                // Cases 1 to 15 label capture-setting options: 1, 5, 8 and 9 take a String value
                // and the rest take an int, so a boxed Integer sent to a String case throws
                // ClassCastException.
                return CaptureUiKt.bufferOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 14: {
                return CaptureUiKt.delayOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 13: {
                return CaptureUiKt.qualityOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 12: {
                return CaptureUiKt.audioBitrateOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 11: {
                return CaptureUiKt.orientationOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 10: {
                return CaptureUiKt.keyframeOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 9: {
                return CaptureUiKt.presetOption((String)o, (T.l_2)o2, (int)o3);
            }
            case 8: {
                return CaptureUiKt.protocolOption((String)o, (T.l_2)o2, (int)o3);
            }
            case 7: {
                return CaptureUiKt.channelOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 6: {
                return CaptureUiKt.sampleRateOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 5: {
                return CaptureUiKt.audioSourceOption((String)o, (T.l_2)o2, (int)o3);
            }
            case 4: {
                return CaptureUiKt.bitrateOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 3: {
                return CaptureUiKt.fpsOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 2: {
                return CaptureUiKt.resolutionOption((int)o, (T.l_2)o2, (int)o3);
            }
            case 1: {
                return CaptureUiKt.codecOption((String)o, (T.l_2)o2, (int)o3);
            }
            case 0: {
                // Case 0 is not a UI call: its arguments are a ByteBuffer, an int and a long, so a
                // UI-style call with a T.l_2 second argument fails the int cast.
                return ActionCameraDecoder.handleOutputBuffer((ByteBuffer)o, (int)o2, (long)o3);
            }
        }
    }
}
