/*
 * Forwards one argument, with the stored context and two state holders, to a capture sheet,
 * capture dialog or image-picker handler chosen by kind.
 */
package com.cyterex.app;

import android.content.Context;
import android.net.Uri;

import a4.c_2;

import B.z_2;
import C.y_2;
import T.a0_2;

/** One-argument callback bound to a context and two state holders; kind selects the handler. */
public final class UriHandler implements c_2 { public final int kind;
    public final a0_2 stateA;
    public final Context context;
    public final a0_2 stateB;
    public UriHandler(int i, a0_2 a, a0_2 b, Context c) { kind = i; stateA = a; context = c; stateB = b; }
    /**
     * This constructor fixes kind 2 and takes the context first. The other constructor takes kind
     * first and the context last.
     */
    public UriHandler(Context a, a0_2 b, a0_2 c) { kind = 2; context = a; stateA = b; stateB = c; }

    @Override public Object invoke(Object p1) { switch (kind) {
    case 0: return CapturePanelsKt.captureSheetContent(stateA, context, stateB, (y_2) p1);
    case 1: return CapturePanelsKt.captureDialogContent(stateA, context, stateB, (z_2) p1);
    default: return MainActivityKt.createImagePicker(context, stateA, stateB, (Uri) p1);
    } }
}
