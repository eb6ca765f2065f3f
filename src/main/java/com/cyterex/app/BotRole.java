/*
 * Lists the four sender roles the bot tells apart and exposes them as one entries value.
 */
package com.cyterex.app;

/** Rollen til en avsender, sett fra boten. */
public enum BotRole {
    OWNER, MODERATOR, SUBSCRIBER, OTHER;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
