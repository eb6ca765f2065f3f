/*
 * Lists three availability states and exposes them as one entries value built from values().
 */
package com.cyterex.app;

/** Status: nå, senere eller ikke støttet. */
public enum BotSlotStatus {
    NOW, LATER, UNSUPPORTED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
