/*
 * Holds a single private string constant and no methods.
 */
package com.cyterex.app;

public final class DetectorsKt {
    private static final String DET_TAG = "OneTapDetect";
}
