/*
 * Works as a table of thirty stateless entries. The integer given to the constructor picks one
 * ComposableSingletons function from the capture, chat bot settings, chat compose, donations or
 * effects panel groups. Each call to b casts its three arguments and forwards them unchanged to
 * that function. The mode is the only state held, so two instances with the same mode behave
 * alike.
 */
package com.cyterex.app;

import a4.f_2;

public final class FunctionSlotA implements f_2 {
    // Selects which composable lambda the call is routed to.
    public final int mode;

    /**
     * Modes 0 to 28 select named cases, and every other value, such as 29 or -1, is served by the
     * default branch.
     */
    public FunctionSlotA(int i) {
        this.mode = i;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object i) {
        // The casts below run before the switch, so a wrong argument type fails for every mode,
        // not only for the one selected.
        int i2 = this.mode;
        z.l0_2 scope = (z.l0_2) obj;
        T.l_2 composer = (T.l_2) obj2;
        // i must be a non-null Integer, and its unboxed value is passed as the third argument to
        // whichever function is chosen.
        int integer = ((Integer) i).intValue();
        switch (i2) {
            case 0:
                // Modes 0 to 10 reach functions of ComposableSingletons$CaptureUiKt.
                return ComposableSingletons$CaptureUiKt.recStopButton(scope, composer, integer);
            case 1:
                return ComposableSingletons$CaptureUiKt.recStartButton(scope, composer, integer);
            case 2:
                return ComposableSingletons$CaptureUiKt.goLiveButton(scope, composer, integer);
            case 3:
                return ComposableSingletons$CaptureUiKt.endLiveButton(scope, composer, integer);
            case 4:
                return ComposableSingletons$CaptureUiKt.snapToGalleryButton(scope, composer, integer);
            case 5:
                return ComposableSingletons$CaptureUiKt.switchCameraButton(scope, composer, integer);
            case 6:
                return ComposableSingletons$CaptureUiKt.torchButton(scope, composer, integer);
            case 7:
                return ComposableSingletons$CaptureUiKt.muteButton(scope, composer, integer);
            case 8:
                return ComposableSingletons$CaptureUiKt.settingsButton(scope, composer, integer);
            case 9:
                return ComposableSingletons$CaptureUiKt.closeButton(scope, composer, integer);
            case 10:
                return ComposableSingletons$CaptureUiKt.snapButton(scope, composer, integer);
            case 11:
                // Modes 11 to 18 reach functions of ComposableSingletons$ChatBotSettingsKt.
                return ComposableSingletons$ChatBotSettingsKt.saveButton(scope, composer, integer);
            case 12:
                return ComposableSingletons$ChatBotSettingsKt.cancelButton(scope, composer, integer);
            case 13:
                return ComposableSingletons$ChatBotSettingsKt.addCommandButton(scope, composer, integer);
            case 14:
                return ComposableSingletons$ChatBotSettingsKt.removeCommandButton(scope, composer, integer);
            case 15:
                return ComposableSingletons$ChatBotSettingsKt.resetButton(scope, composer, integer);
            case 16:
                return ComposableSingletons$ChatBotSettingsKt.testButton(scope, composer, integer);
            case 17:
                return ComposableSingletons$ChatBotSettingsKt.connectButton(scope, composer, integer);
            case 18:
                return ComposableSingletons$ChatBotSettingsKt.disconnectButton(scope, composer, integer);
            case 19:
                // Modes 19 to 25 reach functions of ComposableSingletons$ChatComposeKt.
                return ComposableSingletons$ChatComposeKt.sendButton(scope, composer, integer);
            case 20:
                return ComposableSingletons$ChatComposeKt.clearButton(scope, composer, integer);
            case 21:
                return ComposableSingletons$ChatComposeKt.emojiButton(scope, composer, integer);
            case 22:
                return ComposableSingletons$ChatComposeKt.pinButton(scope, composer, integer);
            case 23:
                return ComposableSingletons$ChatComposeKt.replyButton(scope, composer, integer);
            case 24:
                return ComposableSingletons$ChatComposeKt.deleteButton(scope, composer, integer);
            case 25:
                return ComposableSingletons$ChatComposeKt.moreButton(scope, composer, integer);
            case 26:
                // Modes 26 to 28 reach ComposableSingletons$DonationsKt. A closeButton also exists
                // at mode 9 in the capture group, so the mode alone decides which of the two is
                // called.
                return ComposableSingletons$DonationsKt.donateButton(scope, composer, integer);
            case 27:
                return ComposableSingletons$DonationsKt.restoreButton(scope, composer, integer);
            case 28:
                return ComposableSingletons$DonationsKt.closeButton(scope, composer, integer);
            default:
                // Reached by every mode outside 0 to 28, which makes resetEffectsButton from the
                // effects panel group the fallback.
                return ComposableSingletons$EffectsPanelKt.resetEffectsButton(scope, composer, integer);
        }
    }
}
