/*
 * Keeps six untyped captured values and an int, and on invoke casts them to the types that one of
 * two targets expects. The two call arguments, a T.l_2 value and an Integer, are passed last. Kind
 * 0 calls MainActivityKt.streamScreenRemote and any other kind calls
 * WidgetsExtraKt.pollControlsComposable. Because the slots are plain Object, what each slot must
 * hold depends on kind, and a wrong pairing only shows up as a ClassCastException at invoke time.
 */
package com.cyterex.app;

// 按 kind 分派的两参数 Composable 回调。
public final class ComposeLambdaAdapter implements a4.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final int index;

    /**
     * i (stored as index) comes just before kind, and both are int, so swapping them at a call
     * site still compiles but changes the dispatch.
     */
    public ComposeLambdaAdapter(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int i, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.index = i;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch (this.kind) {
            case 0:
                {
                    T.l_2 composer = (T.l_2) arg;
                    int flags = ((java.lang.Integer) arg2).intValue();
                    com.cyterex.app.StreamEngine engine = (com.cyterex.app.StreamEngine) this.second;
                    com.cyterex.app.SettingsStore store = (com.cyterex.app.SettingsStore) this.third;
                    T.a0_2 sheetContent = (T.a0_2) this.sixth;
                    int route = this.index;
                    return com.cyterex.app.MainActivityKt.streamScreenRemote((com.cyterex.app.RemoteRuntime) this.first, engine, store, (k4.A_2) this.fourth, (com.cyterex.app.ControlPlane) this.fifth, sheetContent, route, composer, flags);
                }
            default:
                {
                    T.l_2 composer = (T.l_2) arg;
                    int changed = ((java.lang.Integer) arg2).intValue();
                    com.cyterex.app.Widget poll = (com.cyterex.app.Widget) this.first;
                    a4.c_2 setValue = (a4.c_2) this.second;
                    // For kinds other than 0, third must be an int array, not a boxed value.
                    int[] route = (int[]) this.third;
                    a4.a_2 onPauseChange = (a4.a_2) this.fourth;
                    a4.a_2 onReloadChange = (a4.a_2) this.fifth;
                    a4.a_2 onFocusChange = (a4.a_2) this.sixth;
                    int focusedRoute = this.index;
                    return com.cyterex.app.WidgetsExtraKt.pollControlsComposable(poll, setValue, route, onPauseChange, onReloadChange, onFocusChange, focusedRoute, composer, changed);
                }
        }
    }
}
