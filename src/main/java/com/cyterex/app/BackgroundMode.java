/*
 * Lists the three background modes and exposes them as one entries value built from values().
 */
package com.cyterex.app;

/** Bakgrunnsmodus: av, uskarp eller bilde. */
public enum BackgroundMode {
    OFF, BLUR, IMAGE;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}
