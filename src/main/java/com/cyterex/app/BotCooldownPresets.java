/*
 * Holds fixed option lists built once at class load: cooldown steps in seconds, tiers, battery
 * presets and AI budget values. Each getter returns the same list object on every call, so all
 * callers share it.
 */
package com.cyterex.app;

import java.util.List;

/** Forhåndsverdier for cooldown og relaterte innstillinger. */
public final class BotCooldownPresets {
    public static final BotCooldownPresets INSTANCE = new BotCooldownPresets();

    /** Cooldown-trinn i sekunder. */
    private static final List<Integer> SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 5, 10, 15, 30, 60});

    /** Nivåene 1, 2 og 3. */
    private static final List<Integer> TIERS = kotlin.collections.CollectionsKt.listOf(new Integer[]{1, 2, 3});

    /** Batteri-forhåndsverdiene fra LowBatteryWatch. */
    private static final List<Integer> BATTERY = LowBatteryWatch.Companion.getPRESETS();

    /** Budsjettverdier for AI. */
    private static final List<Integer> AI_BUDGET = kotlin.collections.CollectionsKt.listOf(new Integer[]{50, 100, 200, 500, 1000});

    public static final int $stable = 8;

    private BotCooldownPresets() {
    }

    public final List<Integer> getTIERS() {
        return TIERS;
    }

    public final List<Integer> getAI_BUDGET() {
        return AI_BUDGET;
    }

    public final List<Integer> getBATTERY() {
        return BATTERY;
    }

    public final List<Integer> getSEC() {
        return SEC;
    }
}
