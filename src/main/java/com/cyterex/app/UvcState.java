/*
 * Five device states in declaration order, from NO_DEVICE to ERROR; getEntries returns a list of
 * them built once from values().
 */
package com.cyterex.app;

public enum UvcState {
    NO_DEVICE,
    DEVICE_FOUND,
    OPENING,
    READY,
    ERROR;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
