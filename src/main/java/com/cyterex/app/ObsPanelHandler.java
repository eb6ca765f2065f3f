/*
 * Binds an ObsRemote and an a0_2 so that one one-argument invoke can reach five ObsPanelKt
 * handlers. Each kind expects a different argument type: 0 a G_2, 1 and 3 an e0_2, and 2 plus
 * every kind other than 0, 1 and 3 a k0 r_2. The kind given at construction must therefore match
 * the kind of event the handler is attached to.
 */
package com.cyterex.app;

import H.e0_2;
import T.G_2;
import T.a0_2;
import a4.c_2;
import k0.r_2;

public final class ObsPanelHandler implements c_2 {
    public final int kind;

    public final ObsRemote remote;

    public final a0_2 state;

    public ObsPanelHandler(ObsRemote obsRemote, a0_2 state, int kind) {
        this.kind = kind;
        this.remote = obsRemote;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                return ObsPanelKt.remoteConnectionEffect(this.remote, this.state, (G_2) p0);
            case 1:
                return ObsPanelKt.passwordKeyboardDone(this.remote, this.state, (e0_2) p0);
            case 2:
                return ObsPanelKt.urlFocusChanged(this.remote, this.state, (r_2) p0);
            case 3:
                return ObsPanelKt.urlKeyboardDone(this.remote, this.state, (e0_2) p0);
            default:
                return ObsPanelKt.passwordFocusChanged(this.remote, this.state, (r_2) p0);
        }
    }
}
