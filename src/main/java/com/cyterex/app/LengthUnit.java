/*
 * Enumerates SYSTEM and six length units. getEntries exposes them as a list built once from
 * values(), in declaration order.
 */
package com.cyterex.app;

public enum LengthUnit {
    SYSTEM,
    M,
    KM,
    FT,
    YD,
    MI,
    NMI;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
