/*
 * Binds a StreamEngine and two MutableState holders into a no-argument action. The mode selects
 * one of five MainActivityKt live-controls helpers, and every helper receives the same engine and
 * state pair in the same order.
 */
package com.cyterex.app;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StreamEngineAction implements Function0 {
    public final int mode;
    public final StreamEngine engine;
    public final MutableState stateOne;
    public final MutableState stateTwo;

    public StreamEngineAction(StreamEngine streamEngine, MutableState mutableState, MutableState mutableState2, int i) {
        this.mode = i;
        this.engine = streamEngine;
        this.stateOne = mutableState;
        this.stateTwo = mutableState2;
    }

    @Override
    public final Object invoke() {
        // Modes 0 through 3 are matched explicitly, and 4 or any other value reaches
        // liveControlsEngine.
        switch (this.mode) {
            case 0:
                return MainActivityKt.liveControlsButtons(this.engine, this.stateOne, this.stateTwo);
            case 1:
                return MainActivityKt.onLiveControlsChanged(this.engine, this.stateOne, this.stateTwo);
            case 2:
                return MainActivityKt.liveControlsAction(this.engine, this.stateOne, this.stateTwo);
            case 3:
                return MainActivityKt.liveControlsPair(this.engine, this.stateOne, this.stateTwo);
            default:
                return MainActivityKt.liveControlsEngine(this.engine, this.stateOne, this.stateTwo);
        }
    }
}
