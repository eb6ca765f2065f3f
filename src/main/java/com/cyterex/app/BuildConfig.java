package com.cyterex.app;

/** Byggkonstanter. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cyterex.irl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "direct";
    public static final int VERSION_CODE = 117;
    public static final String VERSION_NAME = "2.11.4";

    public static final String PADDLE_PRICE_DISPLAY = "$2.50";
}
