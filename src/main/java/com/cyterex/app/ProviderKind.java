/*
 * Names four provider kinds, HANDLE, URL, CODE and API_KEY, with a cached entries list in
 * declaration order.
 */
package com.cyterex.app;

import kotlin.enums.EnumEntries;

public enum ProviderKind {
    HANDLE,
    URL,
    CODE,
    API_KEY;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
