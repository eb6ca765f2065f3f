/*
 * Compose content callback that unboxes the Composer and the int Compose passes with it, then
 * renders one piece of the bot settings for the captured store: selector 0 the header, 1 the body,
 * any other value the footer.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ChatBotSettingsHandler implements Function2 {
    public final int selector;
    public final ChatBotSettingsStore store;

    public ChatBotSettingsHandler(ChatBotSettingsStore chatBotSettingsStore, int i) {
        this.selector = i;
        this.store = chatBotSettingsStore;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.selector;
        Composer composer = (Composer) obj;
        // Unboxing runs before the switch, so a null or non-Integer second argument fails for
        // every selector.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return ChatBotSettingsKt.botSettingsHeader(this.store, composer, intValue);
            case 1:
                return ChatBotSettingsKt.botSettingsBody(this.store, composer, intValue);
            default:
                return ChatBotSettingsKt.botSettingsFooter(this.store, composer, intValue);
        }
    }
}
