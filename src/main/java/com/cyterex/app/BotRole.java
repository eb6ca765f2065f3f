/*
 * Lists the four sender roles the bot tells apart and exposes them as one entries value.
 */
package com.cyterex.app;

/** Rollen til en avsender, sett fra boten. */
public enum BotRole {
    OWNER, MODERATOR, SUBSCRIBER, OTHER;

    private static final S3.a_2 $ENTRIES = B2.R5_2.a(values());

    public static S3.a_2 getEntries() {
        return $ENTRIES;
    }
}
