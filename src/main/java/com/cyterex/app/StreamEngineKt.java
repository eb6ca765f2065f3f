package com.cyterex.app;

/** Web layer indices. */
public final class StreamEngineKt {
    /** Number of web layers. */
    private static final int WEB_LAYERS = 3;
    public static final int WEB_LAYER_OVERLAY = 0;
    public static final int WEB_LAYER_BLERP = 1;
    public static final int WEB_LAYER_WIDGETS = 2;
}
