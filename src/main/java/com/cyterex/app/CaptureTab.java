/*
 * Enumerates four capture tabs; getEntries returns them in declaration order, from RECORDINGS to
 * HISTORY.
 */
package com.cyterex.app;

public enum CaptureTab {
    RECORDINGS,
    REPLAYS,
    SNAPSHOTS,
    HISTORY;

    private static final kotlin.enums.EnumEntries<CaptureTab> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<CaptureTab> getEntries() {
        return $ENTRIES;
    }
}
