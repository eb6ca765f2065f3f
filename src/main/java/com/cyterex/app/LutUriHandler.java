/*
 * Receives a Uri through a one-argument invoke and hands it, with six stored values, to an
 * EffectsPanelKt import function. kind 0 selects importLut and any other kind importLutFile. Both
 * take the same arguments in the same order, so only kind differs between the two uses.
 */
package com.cyterex.app;

import T.Y_2;
import a4.a_2;
import a4.c_2;
import k4.A_2;
import android.content.Context;
import android.net.Uri;

public final class LutUriHandler implements c_2 {
    public final int kind;

    public final Context context;

    public final c_2 callback;

    public final a_2 action;

    public final LutStore lutStore;

    public final Y_2 state;

    public final A_2 scope;

    public LutUriHandler(A_2 scope, Context context, c_2 callback, a_2 action, LutStore lutStore, Y_2 state, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.context = context;
        this.callback = callback;
        this.action = action;
        this.lutStore = lutStore;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                // A non-Uri argument fails the cast with ClassCastException.
                return EffectsPanelKt.importLut(this.scope, this.context, this.callback, this.action, this.lutStore, this.state, (Uri) p0);
            default:
                return EffectsPanelKt.importLutFile(this.scope, this.context, this.callback, this.action, this.lutStore, this.state, (Uri) p0);
        }
    }
}
