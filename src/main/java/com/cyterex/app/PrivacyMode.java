package com.cyterex.app;

import enums.EnumEntries;
import app.math.EnumEntriesFactory;

public enum PrivacyMode {
    BLUR,
    PIXELLATE,
    IMAGE;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.create(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
