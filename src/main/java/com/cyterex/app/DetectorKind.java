/*
 * Three detector kinds, with a Kotlin EnumEntries list built once from values() and returned by
 * getEntries().
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

public enum DetectorKind {
    FACE,
    TEXT,
    SEGMENTATION;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
