package com.cyterex.app;

public enum ChatPlatform {
    TWITCH("Twitch"),
    KICK("Kick"),
    YOUTUBE("YouTube"),
    RUMBLE("Rumble"),
    ONETAP("Crew Room");

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());
    private final String displayName;

    ChatPlatform(String str) {
        this.displayName = str;
    }

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
