/*
 * Holds only a private tag string constant and declares no methods.
 */
package com.cyterex.app;

public final class WeatherKt {
    private static final String TAG = "Weather";
}
