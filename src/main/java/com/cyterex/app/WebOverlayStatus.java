/*
 * Five status values; getEntries returns one list, built once at class load, holding them in
 * declaration order.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

public enum WebOverlayStatus {
    OFF,
    LOADING,
    LIVE,
    CACHED,
    PAUSED;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
