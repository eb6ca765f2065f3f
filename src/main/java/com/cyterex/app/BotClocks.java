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
    private static final a4.a_2 SYSTEM = new a4.a_2() {
        @Override
        public Object invoke() {
            return systemMillis();
        }
    };

    private BotClocks() {
    }

    /** Klokke som gir System.currentTimeMillis(). */
    public final a4.a_2 getSYSTEM() {
        return SYSTEM;
    }

    private static final long SYSTEM$lambda$0() {
        return System.currentTimeMillis();
    }

    public static long systemMillis() {
        return SYSTEM$lambda$0();
    }
}
