package com.cyterex.app;

import kotlin.enums.EnumEntries;

/** pre renders before privacy, post renders above it */
public enum EffectGroup {
    PRE_PRIVACY,
    POST_PRIVACY;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
