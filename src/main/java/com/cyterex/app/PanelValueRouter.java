/*
 * Binds one T.a0_2 state and, given a single value, forwards the state and that value to one of
 * thirty handlers. These span beta panels, capture, chat-bot settings, chat compose, effects and
 * the main activity. The kind fixed at construction decides both the handler and the type the
 * value must have.
 */
package com.cyterex.app;

public final class PanelValueRouter implements a4.c_2 {
    public final int kind;
    public final T.a0_2 state;

    public PanelValueRouter(int kind, T.a0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        // Casting happens before each call. A value of the wrong type for the kind throws
        // ClassCastException, and a null Boolean throws NullPointerException on unboxing, whereas
        // a null String is passed on as is.
        switch (kind) {
            case 0:
                // Kinds 0 to 6 and 8 take a Boolean, but kind 7 in between takes a String. The
                // toggles are therefore not one contiguous range.
                boolean flag = (Boolean) arg;
                return BetaPanelsKt.setDualCamera(state, flag);
            case 1:
                boolean flag1 = (Boolean) arg;
                return BetaPanelsKt.setFrontFullscreen(state, flag1);
            case 2:
                boolean flag2 = (Boolean) arg;
                return BetaPanelsKt.setMuted(state, flag2);
            case 3:
                boolean flag3 = (Boolean) arg;
                return BetaPanelsKt.setOverlayClock(state, flag3);
            case 4:
                boolean flag4 = (Boolean) arg;
                return BetaPanelsKt.setOverlayStatus(state, flag4);
            case 5:
                boolean flag5 = (Boolean) arg;
                return BetaPanelsKt.setOverlaySpeed(state, flag5);
            case 6:
                boolean flag6 = (Boolean) arg;
                return BetaPanelsKt.setOverlayLogo(state, flag6);
            case 7:
                String text = (String) arg;
                return BetaPanelsKt.setSceneName(state, text);
            case 8:
                boolean flag7 = (Boolean) arg;
                return BetaPanelsKt.setShowChat(state, flag7);
            // Kind 9 takes a CaptureTab and kind 10 a BotCustomCommand; passing text to either
            // fails the cast.
            case 9:
                CaptureTab tab = (CaptureTab) arg;
                return CapturePanelsKt.selectCaptureTab(state, tab);
            case 10:
                BotCustomCommand value = (BotCustomCommand) arg;
                return ChatBotSettingsKt.customCommandIndex(state, value);
            // Kinds 11 to 24 all take a String and all go to chat-bot settings handlers. Each
            // number is bound to one handler, so renumbering would send existing callers to a
            // different field.
            case 11:
                String text1 = (String) arg;
                return ChatBotSettingsKt.aliasEditorInput(state, text1);
            case 12:
                String text2 = (String) arg;
                return ChatBotSettingsKt.aliasEditorSubmit(state, text2);
            case 13:
                String text3 = (String) arg;
                return ChatBotSettingsKt.chatBotSectionField(state, text3);
            case 14:
                String text4 = (String) arg;
                return ChatBotSettingsKt.onChatBotSectionChange(state, text4);
            case 15:
                String text5 = (String) arg;
                return ChatBotSettingsKt.customCommandNameInput(state, text5);
            case 16:
                String text6 = (String) arg;
                return ChatBotSettingsKt.chatBotSectionAction(state, text6);
            case 17:
                String text7 = (String) arg;
                return ChatBotSettingsKt.chatBotSectionInput(state, text7);
            case 18:
                String text8 = (String) arg;
                return ChatBotSettingsKt.chatBotSectionInput2(state, text8);
            case 19:
                String text9 = (String) arg;
                return ChatBotSettingsKt.aiSectionSave(state, text9);
            case 20:
                String text10 = (String) arg;
                return ChatBotSettingsKt.customCommandEditorInput(state, text10);
            case 21:
                String text11 = (String) arg;
                return ChatBotSettingsKt.aiSectionInput(state, text11);
            case 22:
                String text12 = (String) arg;
                return ChatBotSettingsKt.botAiSectionInput(state, text12);
            case 23:
                String text13 = (String) arg;
                return ChatBotSettingsKt.aiSectionField(state, text13);
            case 24:
                String text14 = (String) arg;
                return ChatBotSettingsKt.debugToolsInput(state, text14);
            // Kinds 25 and 26 switch back to a Boolean and go to the two chat compose done
            // handlers.
            case 25:
                boolean flag8 = (Boolean) arg;
                return ChatComposeKt.invokeOnDone(state, flag8);
            case 26:
                boolean flag9 = (Boolean) arg;
                return ChatComposeKt.invokeOnDoneFlag(state, flag9);
            // Kind 27 sets the compose message text and kind 28 goes to the effects LUT library,
            // both with a String.
            case 27:
                String text15 = (String) arg;
                return ChatComposeKt.setMessageText(state, text15);
            case 28:
                String text16 = (String) arg;
                return EffectsPanelKt.lutLibraryItem(state, text16);
            // Kind 29 and any other value outside 0 to 28, including negatives, land here and
            // expect a ChatPlatform.
            default:
                ChatPlatform platform = (ChatPlatform) arg;
                return MainActivityKt.streamScreenPlatform(state, platform);
        }
    }
}
