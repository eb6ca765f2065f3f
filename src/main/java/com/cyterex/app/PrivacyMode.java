/*
 * Names three privacy modes, BLUR, PIXELLATE and IMAGE, and exposes them as a cached entries list
 * in declaration order.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PrivacyMode {
    BLUR,
    PIXELLATE,
    IMAGE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
