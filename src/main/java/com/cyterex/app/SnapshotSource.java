/*
 * Four request origins; getEntries lists them in declaration order, taken once from values().
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Who fired a still request. */
public enum SnapshotSource {
    BUTTON, CHAT, REMOTE, PHOTO_SERIES;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
