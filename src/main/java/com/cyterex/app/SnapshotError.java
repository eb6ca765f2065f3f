/*
 * Six failure reasons; getEntries returns them as a list in declaration order, built once at class
 * load.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Reasons a snapshot can fail. */
public enum SnapshotError {
    NO_FRAME, TIMEOUT, BUSY, DISK, NOT_LIVE, NO_WIDGET;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
