/*
 * Declares a frame capture that delivers a Bitmap to a callback, plus stop.
 */
package com.cyterex.app;

import android.graphics.Bitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Single-frame capture hook.
 */
public interface SnapshotHook {
    void captureFrame(Function1<? super Bitmap, Unit> onBitmap);
    void stop();
}
