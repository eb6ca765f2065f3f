/*
 * Feeds the float given to invoke, together with a StreamEngine and two state values, to one of
 * two slider functions on the main activity, and returns that function's result.
 */
package com.cyterex.app;

public final class StreamFloatLambda implements a4.c_2 {
    public final T.a0_2 first, second;
    public final StreamEngine engine;
    // Selects which function invoke forwards to.
    public final int kind;

    public StreamFloatLambda(StreamEngine stream, T.a0_2 first, T.a0_2 second, int tag) {
        kind = tag;
        this.engine = stream;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1) {
        int kind = this.kind;
        // The cast requires a boxed Float, so a Double or null argument throws before either
        // slider runs.
        float value = (Float)p1;
        switch (kind) {
            case 0: return MainActivityKt.createLiveSlider(engine, first, second, value);
            default: return MainActivityKt.liveControlSlider(engine, first, second, value);
        }
    }
}
