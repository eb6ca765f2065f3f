/*
 * Serves three two-argument callbacks from one target and an index range: two capture UI builders,
 * and a frame sink that receives a ByteBuffer and a Long. The target field is cast differently for
 * each kind, so the tag must match the object passed in.
 */
package com.cyterex.app;

import java.nio.ByteBuffer;

public final class TapFrameLambda implements a4.e_2 {
    public final Object target;
    public final int startIndex, endIndex;
    // Selects which function invoke forwards to.
    public final int kind;

    public TapFrameLambda(Object target, int startIndex, int endIndex, int tag) {
        this.kind = tag;
        this.target = target;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: return CapturePanelsKt.captureChoiceRow((a4.c_2)target, startIndex, endIndex, (T.l_2)p1, (Integer)p2);
            case 1: return CaptureUiKt.captureIconButton((s0.e_2)target, startIndex, endIndex, (T.l_2)p1, (Integer)p2);
            // Any tag other than 0 or 1 sends the frame to runSink.
            default: return EffectStackFilterRender.runSink((TapPoint)target, startIndex, endIndex, (ByteBuffer)p1, (Long)p2);
        }
    }
}
