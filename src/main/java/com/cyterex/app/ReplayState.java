/*
 * Six replay states; getEntries returns them as a list in declaration order, built once from
 * values().
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** Replay states. */
public enum ReplayState {
    IDLE, ARMED, COUNTDOWN, EXTRACTING, PLAYING, SAVING;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
