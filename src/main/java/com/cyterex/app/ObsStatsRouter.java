/*
 * Captures six values and, when b is called with a scope, a T.l_2 and an Integer, forwards them to
 * one of three builders chosen by kind. Kinds 0 and 1 read the fields as a SettingsStore, a
 * k4.A_2, a Context and an ObsRemote to build an OBS panel item. Any other kind reads the same
 * fields as StreamStats, a String and two T.a0_2 values for the stream statistics content, and
 * expects a z.Q_2 scope.
 */
package com.cyterex.app;

import a4.f_2;

import android.content.Context;

public final class ObsStatsRouter implements f_2 {
    public final int kind;
    /**
     * store, client, appContext and remote are typed Object because their types depend on kind. In
     * the default branch store must be a StreamStats, so a SettingsStore there fails the cast when
     * b runs.
     */
    public final Object store;
    public final boolean enabled;
    public final Object client;
    public final Object appContext;
    public final Object remote;
    public final T.W0_2 state;

    public ObsStatsRouter(Object store, boolean enabled, Object client, Object appContext, Object remote,
                   T.W0_2 state, int kind) {
        this.kind = kind;
        this.store = store;
        this.enabled = enabled;
        this.client = client;
        this.appContext = appContext;
        this.remote = remote;
        this.state = state;
    }

    @Override
    public final Object b(Object arg1, Object arg2, Object arg3) {
        switch (kind) {
            case 0:
                B.d_2 scope = (B.d_2) arg1;
                T.l_2 composer = (T.l_2) arg2;
                int arg = (Integer) arg3;
                return ObsPanelKt.fixSourceItem((SettingsStore) store, enabled, (k4.A_2) client,
                        (Context) appContext, (ObsRemote) remote, state, scope, composer, arg);
            case 1:
                B.d_2 scope2 = (B.d_2) arg1;
                T.l_2 composer2 = (T.l_2) arg2;
                int arg4 = (Integer) arg3;
                return ObsPanelKt.audioSyncItem((SettingsStore) store, enabled, (k4.A_2) client,
                        (Context) appContext, (ObsRemote) remote, state, scope2, composer2, arg4);
            // Here the first argument is cast to z.Q_2 rather than B.d_2, so this kind needs a
            // different scope type from kinds 0 and 1.
            default:
                z.Q_2 scope3 = (z.Q_2) arg1;
                T.l_2 composer3 = (T.l_2) arg2;
                int arg5 = (Integer) arg3;
                return MainActivityKt.streamStatsContent((StreamStats) store, enabled, (String) client,
                        (T.a0_2) appContext, (T.a0_2) remote,
                        (T.a0_2) state, scope3, composer3, arg5);
        }
    }
}
