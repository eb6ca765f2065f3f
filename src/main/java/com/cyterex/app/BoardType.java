/*
 * Lists the three control kinds and exposes them as one entries value built from values().
 */
package com.cyterex.app;

/** Kontrolltype: knapp, av/på-bryter eller glidebryter. */
public enum BoardType {
    BUTTON, TOGGLE, SLIDER;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
