/*
 * Captures a flag, settings, a Context, an ObsRemote and a T.W0_2 state. When called with four
 * arguments, it builds one entry of either the audio input list (kind 0) or the input list (any
 * other kind). The call arguments are a B.d_2 scope, an Integer index, a T.l_2 and an Integer, and
 * they follow the captured values in the callee's parameter list.
 */
package com.cyterex.app;

import android.content.Context;

public final class ObsPanelTripleRouter implements a4.g_2 {
    public final int kind;
    public final boolean flag;
    public final k4.A_2 settings;
    public final Context context;
    public final ObsRemote remote;
    public final T.W0_2 state;

    /**
     * Parameter order here (kind, state, context, remote, settings, flag) differs from the
     * callees', which take flag first and state last.
     */
    public ObsPanelTripleRouter(int kind, T.W0_2 state, Context context, ObsRemote remote,
                         k4.A_2 settings, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.settings = settings;
        this.context = context;
        this.remote = remote;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) {
        switch (kind) {
            case 0:
                B.d_2 scope = (B.d_2) arg1;
                // Both Integer arguments are unboxed, so a null index or changed value throws
                // NullPointerException.
                int index = (Integer) arg2;
                T.l_2 composer = (T.l_2) arg3;
                int changed = (Integer) arg4;
                return ObsPanelKt.audioInputItems(flag, settings, context,
                        remote, state, scope, index, composer, changed);
            default:
                B.d_2 scope1 = (B.d_2) arg1;
                int index1 = (Integer) arg2;
                T.l_2 composer1 = (T.l_2) arg3;
                int changed1 = (Integer) arg4;
                return ObsPanelKt.inputListItems(flag, settings, context,
                        remote, state, scope1, index1, composer1, changed1);
        }
    }
}
