/*
 * Captures the handles and state of a stream-info sheet and, on invoke, passes them with the two
 * invoke arguments to StreamInfoKt. Kind 0 goes to streamInfoSheetBody and any other kind to
 * streamInfoSheetContent. Both targets take the same arguments in the same order; only the type
 * given to the last two state values differs.
 */
package com.cyterex.app;

public final class StreamInfoSheetLambda implements a4.e_2 {
    public final int kind;
    public final StreamInfoActions actions;
    public final k4.A_2 scope;
    public final a4.a_2 action;
    public final d0.u_2 firstHolder;
    public final d0.u_2 secondHolder;
    public final T.a0_2 firstState;
    public final T.a0_2 secondState;
    public final T.a0_2 thirdState;
    public final T.W0_2 firstReadable;
    public final T.W0_2 secondReadable;

    /**
     * Kind is stored as passed and not checked, so every non-zero value means the content call.
     */
    public StreamInfoSheetLambda(StreamInfoActions streamInfoActions, k4.A_2 coroutineScope, a4.a_2 function0, d0.u_2 holder, d0.u_2 holder2, T.a0_2 mutableState, T.a0_2 mutableState2, T.a0_2 mutableState3, T.W0_2 state, T.W0_2 state2, int i) {
        this.kind = i;
        this.actions = streamInfoActions;
        this.scope = coroutineScope;
        this.action = function0;
        this.firstHolder = holder;
        this.secondHolder = holder2;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.firstReadable = state;
        this.secondReadable = state2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                T.l_2 it = (T.l_2) obj;
                int i = ((Integer) obj2).intValue();
                return StreamInfoKt.streamInfoSheetBody(this.actions, this.scope, this.action, this.firstHolder, this.secondHolder, this.firstState, this.secondState, this.thirdState, this.firstReadable, this.secondReadable, it, i);
            default:
                T.l_2 it2 = (T.l_2) obj;
                int i2 = ((Integer) obj2).intValue();
                // The two readable fields are cast to T.a0_2 here, so for a non-zero kind they
                // must hold T.a0_2 instances or invoke throws ClassCastException.
                return StreamInfoKt.streamInfoSheetContent(this.actions, this.scope, this.action, this.firstHolder, this.secondHolder, this.firstState, this.secondState, this.thirdState, (T.a0_2) this.firstReadable, (T.a0_2) this.secondReadable, it2, i2);
        }
    }
}
