/*
 * Four speed units, with SYSTEM first; getEntries returns them in declared order.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Speed display unit. */
public enum SpeedUnit {
    SYSTEM, MPS, KMH, MPH;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
