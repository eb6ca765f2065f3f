/*
 * Stores the arguments for one of two single-argument calls and makes that call on invoke. Kind 0
 * passes a store, a list, an index, two T.a0_2 values and the Boolean argument to
 * CaptureUiKt.captureSettingChanged. Kind 1 passes the snapshot inputs and the Bitmap argument to
 * WidgetEngine.handleSnapshot.
 */
package com.cyterex.app;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchCallback implements a4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int index;
    public final Object state;
    public final Object err;

    public DispatchCallback(SettingsStore store, List list, int i, T.a0_2 state, T.a0_2 err) {
        this.kind = 0;
        this.first = store;
        this.second = list;
        this.index = i;
        this.state = state;
        this.err = err;
    }

    /**
     * Field names do not match this kind's data: engine sits in state, width in index and onSnap
     * in err, and invoke reads each one back from those slots.
     */
    public DispatchCallback(k4.A_2 closeScope, AtomicBoolean free, WidgetEngine engine, int width, a4.c_2 onSnap) {
        this.kind = 1;
        this.first = closeScope;
        this.second = free;
        this.state = engine;
        this.index = width;
        this.err = onSnap;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing means a null or non-Boolean argument throws before the call.
                return CaptureUiKt.captureSettingChanged((SettingsStore) this.first, (List) this.second, this.index, (T.a0_2) this.state, (T.a0_2) this.err, ((Boolean) obj).booleanValue());
            default:
                k4.A_2 closeScope = (k4.A_2) this.first;
                AtomicBoolean free = (AtomicBoolean) this.second;
                WidgetEngine engine = (WidgetEngine) this.state;
                int width = this.index;
                a4.c_2 onSnap = (a4.c_2) this.err;
                // A null argument passes the Bitmap cast and reaches handleSnapshot unchanged.
                return WidgetEngine.handleSnapshot(closeScope, free, engine, width, onSnap, (Bitmap) obj);
        }
    }
}
