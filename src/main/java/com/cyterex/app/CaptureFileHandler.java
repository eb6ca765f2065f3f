/*
 * Forwards one argument, together with the stored context and tracker, to the handler that kind
 * picks. The cast applied to the argument depends on kind, so callers must pair each kind with the
 * matching argument type.
 */
package com.cyterex.app;

import a4.c_2;

import T.a0_2;
import Z2.a_2;

import android.content.Context;

import java.io.File;
import java.util.Map;

/** One-argument callback bound to a context and a state holder; kind selects the handler. */
public final class CaptureFileHandler implements c_2 { public final int kind;
    public final Context context;
    public final a0_2 tracker;
    public CaptureFileHandler(Context a, a0_2 b, int i) { kind = i; context = a; tracker = b; }

    /**
     * Kinds 0 to 3 expect a File and kind 4 a Map. Every other kind falls to onQrScanResult, and a
     * wrong argument type throws ClassCastException at the cast.
     */
    @Override public Object invoke(Object p1) { switch (kind) {
    case 0: return CapturePanelsKt.deleteCaptureFile(context, tracker, (File) p1);
    case 1: return CapturePanelsKt.shareCaptureFile(context, tracker, (File) p1);
    case 2: return CaptureUiKt.captureRowAction(context, tracker, (File) p1);
    case 3: return CaptureUiKt.captureRowRemove(context, tracker, (File) p1);
    case 4: return MainActivityKt.onSettingsResult(context, tracker, (Map) p1);
    default: return SettingsBackupKt.onQrScanResult(context, tracker, (a_2) p1);
    } }
}
