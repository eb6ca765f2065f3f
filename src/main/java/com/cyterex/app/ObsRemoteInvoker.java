/*
 * Captures a scope, context, flag, ObsRemote and a0_2 and forwards them, with the two call-time
 * arguments, to ObsPanelKt.errorDialog on each invoke; it has no kind, so the target never
 * changes.
 */
package com.cyterex.app;

import T.a0_2;
import T.l_2;
import a4.e_2;
import k4.A_2;
import android.content.Context;

public final class ObsRemoteInvoker implements e_2 {
    public final boolean enabled;

    public final Context context;

    public final A_2 scope;

    public final ObsRemote remote;

    public final a0_2 state;

    /**
     * Arguments arrive as scope, state, enabled, remote, context, but errorDialog receives scope,
     * context, enabled, remote, state.
     */
    public ObsRemoteInvoker(A_2 scope, a0_2 state, boolean enabled, ObsRemote obsRemote, Context context) {
        this.scope = scope;
        this.context = context;
        this.enabled = enabled;
        this.remote = obsRemote;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return ObsPanelKt.errorDialog(this.scope, this.context, this.enabled, this.remote, this.state, (l_2) p0, (Integer) p1);
    }
}
