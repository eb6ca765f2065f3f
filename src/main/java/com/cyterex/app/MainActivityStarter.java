/*
 * Binds six shared main-screen objects (a T.a0_2, RemoteRuntime, StreamEngine, SettingsStore,
 * k4.A_2 and ControlPlane) to a no-argument callback. The callback calls one of three
 * MainActivityKt functions with these objects in that order. The six-argument constructor fixes
 * kind to 0, which gives streamControlAction. The seven-argument constructor lets the caller pick
 * 1 for createRemoteStatusPage, or any other value for streamScreenRoute.
 */
package com.cyterex.app;

// 按 kind 分派的无参回调。
public final class MainActivityStarter implements a4.a_2 {
    public final int kind;
    public final T.a0_2 state;
    public final com.cyterex.app.RemoteRuntime runtime;
    public final com.cyterex.app.StreamEngine engine;
    public final com.cyterex.app.SettingsStore store;
    public final k4.A_2 settingsSource;
    public final com.cyterex.app.ControlPlane plane;

    public MainActivityStarter(T.a0_2 state, com.cyterex.app.RemoteRuntime runtime, com.cyterex.app.StreamEngine engine, com.cyterex.app.SettingsStore store, k4.A_2 settingsSource, com.cyterex.app.ControlPlane plane) {
        // Kind 0 is fixed here, so this constructor always yields the streamControlAction
        // callback.
        this.kind = 0;
        this.store = store;
        this.state = state;
        this.runtime = runtime;
        this.engine = engine;
        this.settingsSource = settingsSource;
        this.plane = plane;
    }

    /**
     * Passing 0 here produces the same callback as the six-argument constructor.
     */
    public MainActivityStarter(T.a0_2 state, com.cyterex.app.RemoteRuntime runtime, com.cyterex.app.StreamEngine engine, com.cyterex.app.SettingsStore store, k4.A_2 settingsSource, com.cyterex.app.ControlPlane plane, int n) {
        this.kind = n;
        this.state = state;
        this.runtime = runtime;
        this.engine = engine;
        this.store = store;
        this.settingsSource = settingsSource;
        this.plane = plane;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // The locals only change the order in which fields are read; the target still
                    // receives state, runtime, engine, store, settingsSource and plane in that
                    // order.
                    com.cyterex.app.SettingsStore store = this.store;
                    com.cyterex.app.StreamEngine engine = this.engine;
                    return com.cyterex.app.MainActivityKt.streamControlAction(this.state, this.runtime, engine, store, this.settingsSource, this.plane);
                }
            case 1:
                {
                    com.cyterex.app.StreamEngine engine = this.engine;
                    com.cyterex.app.SettingsStore store = this.store;
                    return com.cyterex.app.MainActivityKt.createRemoteStatusPage(this.state, this.runtime, engine, store, this.settingsSource, this.plane);
                }
            default:
                {
                    com.cyterex.app.StreamEngine engine = this.engine;
                    com.cyterex.app.SettingsStore store = this.store;
                    return com.cyterex.app.MainActivityKt.streamScreenRoute(this.state, this.runtime, engine, store, this.settingsSource, this.plane);
                }
        }
    }
}
