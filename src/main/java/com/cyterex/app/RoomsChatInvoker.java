/*
 * Captures five T.a0_2 state holders, the rooms API, the settings, a Context and a k4.A_2 value,
 * and on invoke passes them all, with a boolean, to RoomsChatKt.onRegisterClick.
 */
package com.cyterex.app;

public final class RoomsChatInvoker implements a4.c_2 {
    public final T.a0_2 stateA;
    public final T.a0_2 stateB;
    public final T.a0_2 stateC;
    public final T.a0_2 stateD;
    public final T.a0_2 stateE;
    public final com.cyterex.app.RoomsApi api;
    public final com.cyterex.app.RoomsSettings settings;
    public final android.content.Context context;
    public final k4.A_2 handler;

    @Override
    public final Object invoke(final Object o) {
        // The argument must be a Boolean; a null or any other type fails on unboxing or casting
        // before onRegisterClick runs.
        final boolean booleanValue = (boolean)o;
        final T.a0_2 stateD = this.stateD;
        final T.a0_2 stateE = this.stateE;
        // The call order differs from the field order: handler comes first, and the states are
        // split around api, settings and context.
        return RoomsChatKt.onRegisterClick(this.handler, this.stateA, this.stateB, this.api, this.settings, this.context, this.stateC, stateD, stateE, booleanValue);
    }

    /**
     * The constructor puts context before api and settings, unlike the call in invoke; callers
     * must follow this parameter order.
     */
    public RoomsChatInvoker(final T.a0_2 stateA, final T.a0_2 stateB, final T.a0_2 stateC, final T.a0_2 stateD, final T.a0_2 stateE, final android.content.Context context, final com.cyterex.app.RoomsApi api, final com.cyterex.app.RoomsSettings settings, final k4.A_2 handler) {
        this.handler = handler;
        this.stateA = stateA;
        this.stateB = stateB;
        this.api = api;
        this.settings = settings;
        this.context = context;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
    }
}
