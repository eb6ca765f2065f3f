package com.cyterex.app;

public final class TwitchAuthEvents {
    public static final TwitchAuthEvents INSTANCE = new TwitchAuthEvents();

    private static final n4.u_2 version = n4.A_2.c(0);

    private TwitchAuthEvents() {
    }

    /** 把版本号加 1。 */
    public final void bump() {
        n4.K_2 flow = (n4.K_2) version;
        int current = ((Number) flow.getValue()).intValue();
        flow.i(null, Integer.valueOf(current + 1));
    }

    /** 版本号的状态流。 */
    public final n4.u_2 getVersion() {
        return version;
    }

    public static final int $stable = 8;
}
