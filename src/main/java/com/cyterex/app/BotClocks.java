/*
 * Provides one shared clock object whose invoke returns System.currentTimeMillis boxed as a Long,
 * plus a static systemMillis that returns the same value unboxed.
 */
package com.cyterex.app;

/** Felles systemklokke for boten. */
public final class BotClocks {
    public static final int $stable = 0;

    public static final BotClocks INSTANCE = new BotClocks();

    /**
     * Created once at class load; every getSYSTEM call returns this same instance.
     */
    public static final kotlin.jvm.functions.Function0<Long> SYSTEM = new kotlin.jvm.functions.Function0<Long>() {
        @Override
        public Long invoke() {
            return systemMillis();
        }
    };

    private BotClocks() {
    }

    /** Klokke som gir System.currentTimeMillis(). */
    public final kotlin.jvm.functions.Function0<Long> getSYSTEM() {
        return SYSTEM;
    }

    private static final long readSystemClockMillis() {
        return System.currentTimeMillis();
    }

    public static long systemMillis() {
        return readSystemClockMillis();
    }
}
