package com.cyterex.app;

import enums.EnumEntries;
import app.math.EnumEntriesFactory;

public enum ProviderKind {
    HANDLE,
    URL,
    CODE,
    API_KEY;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.create(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
