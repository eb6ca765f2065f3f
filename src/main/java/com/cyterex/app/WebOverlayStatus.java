package com.cyterex.app;

import kotlin.enums.EnumEntries;

public enum WebOverlayStatus {
    OFF,
    LOADING,
    LIVE,
    CACHED,
    PAUSED;

    private static final EnumEntries $ENTRIES = B2.R5_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
