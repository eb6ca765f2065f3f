/*
 * Holds the arguments of one of five UI functions and replays that call when invoke receives its
 * two trailing arguments. Each constructor fixes kind and fills the shared fields, and invoke
 * switches on kind to cast the fields back to the types that function expects. The same field
 * holds different types for different kinds, so store, engine and secondCallback only make sense
 * together with kind. The second argument of invoke must be a non-null Integer because it is
 * unboxed with intValue.
 */
package com.cyterex.app;

public final class ComposeLambdaDispatcher implements a4.e_2 {
    /**
     * Selects the target in invoke: 0 capture settings, 1 stream stats, 2 map widget controls, 3
     * message row, and any other value goes to the scoreboard controls.
     */
    public final int kind;
    public final Object store;
    public final Object engine;
    public final Object secondCallback;
    public final a4.a_2 callback;
    public final int primaryInt;
    public final int secondaryInt;
    public final boolean flag;

    public ComposeLambdaDispatcher(SettingsStore store, StreamEngine engine, boolean flag, a4.a_2 callback, a4.a_2 secondCallback, int primaryInt, int secondaryInt) {
        this.kind = 0;
        this.store = store;
        this.engine = engine;
        this.flag = flag;
        this.callback = callback;
        this.secondCallback = secondCallback;
        this.primaryInt = primaryInt;
        this.secondaryInt = secondaryInt;
    }

    /**
     * Serves both kind 1 and kind 3, so the caller's kind decides whether store is read as
     * StreamStats or PredefinedMessage; a mismatch only fails, with ClassCastException, when
     * invoke runs.
     */
    public ComposeLambdaDispatcher(Object store, boolean flag, a4.a_2 callback, a4.a_2 secondCallback, f0.r_2 engine, int primaryInt, int secondaryInt, int kind) {
        this.kind = kind;
        this.store = store;
        this.flag = flag;
        this.callback = callback;
        this.secondCallback = secondCallback;
        this.engine = engine;
        this.primaryInt = primaryInt;
        this.secondaryInt = secondaryInt;
    }

    public ComposeLambdaDispatcher(Widget widget, a4.c_2 engine, a4.a_2 callback, boolean flag, a4.a_2 secondCallback, int primaryInt, int secondaryInt) {
        this.kind = 4;
        this.store = widget;
        this.engine = engine;
        this.callback = callback;
        this.flag = flag;
        this.secondCallback = secondCallback;
        this.primaryInt = primaryInt;
        this.secondaryInt = secondaryInt;
    }

    /**
     * secondCallback holds a K3.g_2 here rather than an a4.a_2, which is why that field is typed
     * Object and cast per case.
     */
    public ComposeLambdaDispatcher(Widget widget, a4.c_2 engine, K3.g_2 secondCallback, a4.a_2 callback, boolean flag, int primaryInt, int secondaryInt) {
        this.kind = 2;
        this.store = widget;
        this.engine = engine;
        this.secondCallback = secondCallback;
        this.callback = callback;
        this.flag = flag;
        this.primaryInt = primaryInt;
        this.secondaryInt = secondaryInt;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return CaptureUiKt.recomposeCaptureSettings((SettingsStore) this.store, (StreamEngine) this.engine, this.flag, this.callback, (a4.a_2) this.secondCallback, this.primaryInt, this.secondaryInt, (T.l_2) p0, ((Integer) p1).intValue());
            case 1:
                return MainActivityKt.recomposeStreamStats((StreamStats) this.store, this.flag, this.callback, (a4.a_2) this.secondCallback, (f0.r_2) this.engine, this.primaryInt, this.secondaryInt, (T.l_2) p0, ((Integer) p1).intValue());
            case 2:
                return MapWidgetKt.MapWidgetControlsRecompose((Widget) this.store, (a4.c_2) this.engine, (K3.g_2) this.secondCallback, this.callback, this.flag, this.primaryInt, this.secondaryInt, (T.l_2) p0, ((Integer) p1).intValue());
            case 3:
                return PredefinedMessagesKt.renderMessageRow((PredefinedMessage) this.store, this.flag, this.callback, (a4.a_2) this.secondCallback, (f0.r_2) this.engine, this.primaryInt, this.secondaryInt, (T.l_2) p0, ((Integer) p1).intValue());
            // Catches kind 4 and every unlisted kind, so an unexpected kind reaches
            // recomposeScoreboardControls and fails on the Widget cast if store holds something
            // else.
            default:
                return ScoreboardsKt.recomposeScoreboardControls((Widget) this.store, (a4.c_2) this.engine, this.callback, this.flag, (a4.a_2) this.secondCallback, this.primaryInt, this.secondaryInt, (T.l_2) p0, ((Integer) p1).intValue());
        }
    }
}
