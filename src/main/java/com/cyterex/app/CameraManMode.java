/*
 * Enumerates two modes, AUTO and FOLLOW, and exposes them through a Kotlin entries list built once
 * from values().
 */
package com.cyterex.app;

public enum CameraManMode {
    AUTO,
    FOLLOW;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
