/*
 * One-argument callback that combines a captured ReplayState with an incoming ReplayStatus through
 * one of four ReplayController functions: selector 0 withSaveFailedFlag, 1 withState, 2
 * withSaveFailedState, any other value withSaveFailedMessage.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function1;

public final class ReplayStatusHandler implements Function1 {
    public final int selector;
    /**
     * The same captured state is passed on every invoke.
     */
    public final ReplayState state;

    public ReplayStatusHandler(ReplayState replayState, int i) {
        this.selector = i;
        this.state = replayState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return ReplayController.withSaveFailedFlag(this.state, (ReplayStatus) obj);
            case 1:
                return ReplayController.withState(this.state, (ReplayStatus) obj);
            case 2:
                return ReplayController.withSaveFailedState(this.state, (ReplayStatus) obj);
            default:
                return ReplayController.withSaveFailedMessage(this.state, (ReplayStatus) obj);
        }
    }
}
