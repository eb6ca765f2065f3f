/*
 * Lists the three background modes and exposes them as one entries value built from values().
 */
package com.cyterex.app;

/** Bakgrunnsmodus: av, uskarp eller bilde. */
public enum BackgroundMode {
    OFF, BLUR, IMAGE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
