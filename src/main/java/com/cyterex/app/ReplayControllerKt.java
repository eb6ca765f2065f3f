/*
 * Holds only a private string constant, TAG, and declares no methods.
 */
package com.cyterex.app;

public final class ReplayControllerKt {
    private static final String TAG = "OneTapReplay";
}
