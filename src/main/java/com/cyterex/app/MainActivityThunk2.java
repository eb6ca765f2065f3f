/*
 * Defers either the remote countdown action or the countdown dialog creation, both fed the same
 * provider, until invoke runs.
 */
package com.cyterex.app;

public final class MainActivityThunk2 implements a4.a_2 {
    public final k4.p_2 provider;
    // Selects which function invoke forwards to.
    public final int kind;

    public MainActivityThunk2(k4.p_2 provider, int tag) {
        this.kind = tag;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return MainActivityKt.remoteCountdownAction(provider);
            // Every tag except 0 reaches this branch.
            default: return MainActivityKt.createCountdownDialog(provider);
        }
    }
}
