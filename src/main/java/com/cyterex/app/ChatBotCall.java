/*
 * Stores a kind, a flag and two loosely typed objects. Invoke casts them to the argument types of
 * one of three settings or widget functions.
 */
package com.cyterex.app;

public final class ChatBotCall implements a4.a_2 {
    public final int kind;
    public final boolean flag;
    public final Object value;
    public final Object callback;

    public ChatBotCall(int kind, Object value, Object callback, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.value = value;
        this.callback = callback;
    }

    /**
     * Kind is fixed at 0. The parameter order differs from the main constructor: the callback
     * comes first, and the string is stored as value.
     */
    public ChatBotCall(a4.c_2 callback, boolean flag, String s) {
        this(0, s, callback, flag);
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            // The casts only hold if the constructor got objects that match the kind; a mismatch
            // throws ClassCastException at invoke, not at construction.
            case 0: return ChatBotSettingsKt.subSectionRow((a4.c_2) callback, flag, (String) value);
            case 1: return ChatBotSettingsKt.commandsListEntry(flag, (String) value, (T.a0_2) callback);
            default: return TextWidgetKt.lapTapAction((a4.c_2) callback, (Widget) value, flag);
        }
    }
}
