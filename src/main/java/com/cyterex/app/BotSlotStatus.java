/*
 * Lists three availability states and exposes them as one entries value built from values().
 */
package com.cyterex.app;

/** Status: nå, senere eller ikke støttet. */
public enum BotSlotStatus {
    NOW, LATER, UNSUPPORTED;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}
