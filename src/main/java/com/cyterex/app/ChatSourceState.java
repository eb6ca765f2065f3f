/*
 * Enumerates the four connection states that a ChatSource reports through its getState flow.
 */
package com.cyterex.app;

public enum ChatSourceState {
    IDLE,
    CONNECTING,
    CONNECTED,
    ERROR;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
