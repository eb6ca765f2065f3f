/*
 * Five stream lifecycle states; ordinals follow declaration order, so IDLE is 0 and FAILED is 4.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

/**
 * Lifecycle states of the outgoing stream.
 */
public enum StreamState {
    IDLE, CONNECTING, LIVE, RETRYING, FAILED;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
