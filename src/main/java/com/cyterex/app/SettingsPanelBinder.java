/*
 * Pairs two T.a0_2 values with a two-argument callback that draws a chat-bot AI section button, a
 * predefined-message editor form or a stream category picker, depending on caseIndex.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class SettingsPanelBinder implements a4.e_2 {
    public final int caseIndex;
    public final T.a0_2 first;
    public final T.a0_2 second;

    public SettingsPanelBinder(final T.a0_2 first, final T.a0_2 second, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // 0 is the AI section button and 1 the editor form; 2 or any other index shows the
        // category picker.
        switch (this.caseIndex) {
            default: {
                return StreamInfoKt.categoryPickerBody(this.first, this.second, (T.l_2)o, (int)o2);
            }
            case 0: {
                return ChatBotSettingsKt.aiSectionButton(this.first, this.second, (T.l_2)o, (int)o2);
            }
            case 1: {
                return PredefinedMessagesKt.editorFormContent(this.first, this.second, (T.l_2)o, (int)o2);
            }
        }
    }
}
