/*
 * Nineteen widget kinds; getEntries returns them in declaration order, so inserting a constant in
 * the middle shifts the ordinal of every later one.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

public enum WidgetType {
    TEXT,
    COUNTDOWN,
    UPTIME,
    GOAL,
    LATEST,
    VIEWERS,
    LOCATION,
    QR,
    IMAGE,
    SLIDESHOW,
    POMODORO,
    SCOREBOARD,
    CHAT,
    MAP,
    SNAPSHOT,
    EMOTE_COMBO,
    POLL,
    BINGO,
    WHEEL;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
