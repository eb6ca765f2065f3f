/*
 * Stores the arguments for one of two calls and makes that call on invoke, which casts its first
 * argument to T.l_2 and unboxes its second to an int. Kind 0 forwards a message, an emote catalog,
 * a flag and two ints to MainActivityKt.chatMessageSection. Kind 1 forwards a flag, an accent,
 * inner content and two ints to ThemeKt.themeForDarkFlag.
 */
package com.cyterex.app;

public final class ChatOrThemeLambda implements a4.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean state;
    public final int border;
    public final int label;

    public ChatOrThemeLambda(UnifiedMessage unifiedMessage, EmoteCatalog emoteCatalog, boolean z, int i, int i2) {
        this.kind = 0;
        this.first = unifiedMessage;
        this.second = emoteCatalog;
        this.state = z;
        this.border = i;
        this.label = i2;
    }

    /**
     * For kind 1, first holds the accent and second the content, and invoke casts them back from
     * those slots.
     */
    public ChatOrThemeLambda(boolean z, AccentPresets.Accent accent, a4.e_2 content, int i, int i2) {
        this.kind = 1;
        this.state = z;
        this.first = accent;
        this.second = content;
        this.border = i;
        this.label = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        T.l_2 composer = (T.l_2) obj;
        // A null or non-Integer second argument fails here, before either target runs.
        int updateChangedFlags = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return MainActivityKt.chatMessageSection((UnifiedMessage) this.first, (EmoteCatalog) this.second, this.state, this.border, this.label, composer, updateChangedFlags);
            default:
                return ThemeKt.themeForDarkFlag(this.state, (AccentPresets.Accent) this.first, (a4.e_2) this.second, this.border, this.label, composer, updateChangedFlags);
        }
    }
}
