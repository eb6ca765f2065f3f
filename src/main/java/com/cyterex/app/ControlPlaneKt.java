/*
 * Holds one compile-time string constant, which Java inlines into every class that uses it.
 */
package com.cyterex.app;

public final class ControlPlaneKt {
    public static final String CONTROL_PLANE = "https://control-plane.example";
}
