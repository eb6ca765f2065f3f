package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Live state of the Twitch EventSub connection. */
public enum EventSubStatus {
    OFF,
    CONNECTING,
    CONNECTED,
    NEEDS_LOGIN,
    ERROR;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
