/*
 * Lists the three control kinds and exposes them as one entries value built from values().
 */
package com.cyterex.app;

/** Kontrolltype: knapp, av/på-bryter eller glidebryter. */
public enum BoardType {
    BUTTON, TOGGLE, SLIDER;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}
