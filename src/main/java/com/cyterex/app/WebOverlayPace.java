/*
 * Defines three pace levels; getEntries returns a list built once at class load, in declaration
 * order.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

public enum WebOverlayPace {
    FULL,
    SLOW,
    FROZEN;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
