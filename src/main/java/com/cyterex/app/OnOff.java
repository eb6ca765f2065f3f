/*
 * Two-state on/off flag; getEntries returns both constants in declaration order, with ON first.
 */
package com.cyterex.app;

/** Состояние вкл/выкл. */
public enum OnOff {
    ON,
    OFF;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
