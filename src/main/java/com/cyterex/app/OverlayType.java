package com.cyterex.app;

/**
 * Overlay item types: the clock, the status, the speedometer and the logo.
 */
public enum OverlayType {
    CLOCK,
    STATUS,
    SPEED,
    LOGO;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
