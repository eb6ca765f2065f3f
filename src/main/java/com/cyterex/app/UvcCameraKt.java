/*
 * Holds only a private log tag constant for UVC code.
 */
package com.cyterex.app;

public final class UvcCameraKt {

    /** UVC 日志标签。 */
    private static final java.lang.String UVC_TAG = "OneTapUvc";
}
