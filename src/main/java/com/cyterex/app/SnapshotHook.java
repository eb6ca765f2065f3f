package com.cyterex.app;

import kotlin.jvm.functions.Function1;

/**
 * Single-frame capture hook.
 */
public interface SnapshotHook {
    void captureFrame(Function1 onBitmap);
    void stop();
}
