/*
 * Packs the arguments of either the chatbot AI-section state function or the start-stream action
 * into one no-argument callback. Each of the two constructors fixes kind itself, to 0 or 1, and
 * stores its arguments in shared, loosely typed fields. invoke must therefore cast them back to
 * match whichever constructor ran. Field names do not describe the value in every case: under kind
 * 1, extra holds the GoLiveFlow and source holds the scope.
 */
package com.cyterex.app;

import android.content.Context;

public final class ChatBotOrLiveFlowThunk implements a4.a_2 {
    public final boolean enabled;
    public final Object source;
    public final T.a0_2 first, second, third;
    public final T.a0_2 fourth;
    public final Object extra, runtime, auxiliary;
    public final Object context;
    // Selects which function invoke forwards to.
    public final int kind;

    public ChatBotOrLiveFlowThunk(boolean enabled, ChatBotSettingsStore source, T.a0_2 first, T.a0_2 second, T.a0_2 third, T.a0_2 fourth, T.a0_2 extra, T.a0_2 runtime, T.a0_2 auxiliary, T.a0_2 context) {
        kind = 0;
        this.enabled = enabled;
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.extra = extra;
        this.runtime = runtime;
        this.auxiliary = auxiliary;
        this.context = context;
    }

    public ChatBotOrLiveFlowThunk(boolean enabled, k4.A_2 scope, T.a0_2 first, T.a0_2 second, GoLiveFlow flow, RemoteRuntime runtime, StreamEngine auxiliary, Context context, T.a0_2 third, T.a0_2 fourth) {
        kind = 1;
        this.enabled = enabled;
        source = scope;
        this.first = first;
        this.second = second;
        extra = flow;
        this.runtime = runtime;
        this.auxiliary = auxiliary;
        this.context = context;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // These casts restore the types the kind 0 constructor stored; a value of another
                // type would throw ClassCastException.
                T.a0_2 extraState = (T.a0_2)extra;
                T.a0_2 runtimeState = (T.a0_2)runtime;
                return ChatBotSettingsKt.aiSectionState(enabled, (ChatBotSettingsStore)source, first, second, third, fourth, extraState, runtimeState, (T.a0_2)auxiliary, (T.a0_2)context);
            }
            default: {
                // This branch is reached only through the kind 1 constructor, so these casts match
                // the StreamEngine and Context it stored in auxiliary and context.
                StreamEngine engine = (StreamEngine)auxiliary;
                Context c = (Context)context;
                return MainActivityKt.startStreamAction(enabled, (k4.A_2)source, first, second, (GoLiveFlow)extra, (RemoteRuntime)runtime, engine, c, third, fourth);
            }
        }
    }
}
