package com.cyterex.app;

enum ZoneHit {
    EMPTY,
    BODY,
    HANDLE;

    private static final /* enum entries synthesised by the compiler */ kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
