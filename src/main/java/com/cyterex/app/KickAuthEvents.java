package com.cyterex.app;

public final class KickAuthEvents {
    private static final n4.u_2 error;
    private static final n4.u_2 errorText;
    public static final KickAuthEvents INSTANCE = new KickAuthEvents();
    private static final n4.u_2 version;
    public static final int $stable = 8;

    private KickAuthEvents() {
    }

    static {
        Integer num = 0;
        version = n4.A_2.c(num);
        error = n4.A_2.c(num);
        errorText = n4.A_2.c(null);
    }

    public final n4.u_2 getVersion() {
        return version;
    }

    public final n4.u_2 getError() {
        return error;
    }

    public final n4.u_2 getErrorText() {
        return errorText;
    }

    public final void bump() {
        n4.K_2 mutableStateFlow = (n4.K_2) version;
        mutableStateFlow.i(null, ((Number) mutableStateFlow.getValue()).intValue() + 1);
    }

    public final void bumpError() {
        n4.K_2 mutableStateFlow = (n4.K_2) error;
        mutableStateFlow.i(null, ((Number) mutableStateFlow.getValue()).intValue() + 1);
    }

    public final void bumpSuccess() {
        ((n4.K_2) errorText).g(null);
        n4.K_2 mutableStateFlow = (n4.K_2) version;
        mutableStateFlow.i(null, ((Number) mutableStateFlow.getValue()).intValue() + 1);
    }
}
