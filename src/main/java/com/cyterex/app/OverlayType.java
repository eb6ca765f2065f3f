package com.cyterex.app;

/**
 * Overlay item types: the clock, the status, the speedometer and the logo.
 */
public enum OverlayType {
    CLOCK,
    STATUS,
    SPEED,
    LOGO;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}
