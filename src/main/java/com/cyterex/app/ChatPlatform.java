/*
 * Enumerates five chat platforms, each with a fixed display name from getDisplayName that can
 * differ from the constant, as ONETAP's does.
 */
package com.cyterex.app;

public enum ChatPlatform {
    TWITCH("Twitch"),
    KICK("Kick"),
    YOUTUBE("YouTube"),
    RUMBLE("Rumble"),
    ONETAP("Crew Room");

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String displayName;

    ChatPlatform(String str) {
        this.displayName = str;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
