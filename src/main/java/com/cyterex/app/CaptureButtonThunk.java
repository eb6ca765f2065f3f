/*
 * Wraps one of four capture actions as a no-argument callback. The constructor fixes the handler,
 * state, context and tag, and invoke later passes those same three values to the function the tag
 * selects and returns its result.
 */
package com.cyterex.app;

import android.content.Context;

public final class CaptureButtonThunk implements a4.a_2 {
    public final a4.e_2 handler;
    public final Context context;
    public final T.a0_2 state;
    // Selects which function invoke forwards to.
    public final int kind;

    public CaptureButtonThunk(a4.e_2 handler, T.a0_2 state, Context context, int tag) {
        kind = tag;
        this.handler = handler;
        this.state = state;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return CapturePanelsKt.capturePanelAction(handler, state, context);
            case 1: return CapturePanelsKt.capturePanelSecondaryAction(handler, state, context);
            case 2: return CaptureUiKt.captureUiAction(handler, state, context);
            // Tag 3 lands here, and so does any other value outside 0 to 2, such as -1 or 7.
            default: return CaptureUiKt.captureUiSecondaryAction(handler, state, context);
        }
    }
}
