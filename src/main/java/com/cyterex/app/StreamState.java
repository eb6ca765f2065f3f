package com.cyterex.app;

import kotlin.enums.EnumEntries;

/**
 * Lifecycle states of the outgoing stream.
 */
public enum StreamState {
    IDLE, CONNECTING, LIVE, RETRYING, FAILED;

    private static final EnumEntries $ENTRIES = B2.R5_2.a(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
