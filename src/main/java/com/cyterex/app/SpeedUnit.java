package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Speed display unit. */
public enum SpeedUnit {
    SYSTEM, MPS, KMH, MPH;

    private static final EnumEntries $ENTRIES = B2.R5_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
