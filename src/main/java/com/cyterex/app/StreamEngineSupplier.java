/*
 * Binds a StreamEngine and a T.a0_2 state to a no-argument callback that runs one of four
 * MainActivityKt engine actions when invoked; caseIndex fixes which one.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class StreamEngineSupplier implements a4.a_2 {
    public final int caseIndex;
    public final StreamEngine engine;
    public final T.a0_2 state;

    public StreamEngineSupplier(final StreamEngine engine, final T.a0_2 state, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.engine = engine;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // 0 runs streamEngineAction, 1 the live-controls panel and 2 the live-controls switch; 3
        // or any other index runs createEngineControl.
        switch (this.caseIndex) {
            default: {
                return MainActivityKt.createEngineControl(this.engine, this.state);
            }
            case 2: {
                return MainActivityKt.liveControlsSwitch(this.engine, this.state);
            }
            case 1: {
                return MainActivityKt.liveControlsPanel(this.engine, this.state);
            }
            case 0: {
                return MainActivityKt.streamEngineAction(this.engine, this.state);
            }
        }
    }
}
