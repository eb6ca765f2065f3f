/*
 * Runs one of two MainActivityKt actions on a captured scope and stream engine, picked by kind and
 * passed scope first.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

/** No-argument action over a captured scope and the stream engine; kind picks the target. */
public final class EngineThunk implements Function0 {
    public final int kind;
    public final k4.A_2 scope;
    public final StreamEngine engine;

    /**
     * Kind is the last parameter here though it is the first field.
     */
    public EngineThunk(k4.A_2 scope, StreamEngine engine, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.engine = engine;
    }

    /**
     * Kind 0 runs the primary action; any other value runs the secondary one.
     */
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    StreamEngine streamEngine = engine;
                    return MainActivityKt.primaryEngineAction(scope, streamEngine);
                }
            default:
                {
                    StreamEngine streamEngine = engine;
                    return MainActivityKt.secondaryEngineAction(scope, streamEngine);
                }
        }
    }
}
