package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Live state of the Twitch EventSub connection. */
public enum EventSubStatus {
    OFF,
    CONNECTING,
    CONNECTED,
    NEEDS_LOGIN,
    ERROR;

    private static final EnumEntries $ENTRIES = B2.R5_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
