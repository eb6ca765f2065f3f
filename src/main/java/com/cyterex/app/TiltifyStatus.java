/*
 * Six states in declaration order, from OFF to OFFLINE; getEntries returns a list of them built
 * once from values().
 */
package com.cyterex.app;

public enum TiltifyStatus {
    OFF,
    CONNECTING,
    OK,
    BAD_CREDENTIALS,
    BAD_CAMPAIGN,
    OFFLINE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
