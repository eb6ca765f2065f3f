/*
 * Implements the three-argument b by forwarding six stored values and the three call-time
 * arguments to one of two functions. Each constructor fixes kind: the StreamEngine constructor
 * sets 0 for BetaPanelsKt.renderSceneItem, and the callback-and-list constructor sets 1 for
 * CapturePanelsKt.captureOptionsColumn. The five Object fields hold different types per kind and
 * are cast back in the matching branch.
 */
package com.cyterex.app;

import B.d_2;
import T.a0_2;
import T.l_2;
import a4.a_2;
import a4.c_2;
import a4.e_2;
import a4.f_2;
import z.v_2;

import java.util.List;

public final class PanelTripleInvoker implements f_2 {
    public final int kind;

    public final Object first;

    public final a0_2 state;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final Object fifth;

    public PanelTripleInvoker(StreamEngine streamEngine, SettingsStore settingsStore, SceneStore sceneStore, a0_2 firstState, a0_2 secondState, a0_2 thirdState) {
        this.kind = 0;
        this.first = streamEngine;
        this.second = settingsStore;
        this.third = sceneStore;
        this.state = firstState;
        this.fourth = secondState;
        this.fifth = thirdState;
    }

    @Override
    public final Object b(Object p0, Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // Kind 0 passes state fourth, after the three stores, while kind 1 passes it
                // first; p0 is cast to d_2 here and to v_2 in the other branch.
                return BetaPanelsKt.renderSceneItem((StreamEngine) this.first, (SettingsStore) this.second, (SceneStore) this.third, this.state, (a0_2) this.fourth, (a0_2) this.fifth, (d_2) p0, (l_2) p1, (Integer) p2);
            default:
                return CapturePanelsKt.captureOptionsColumn(this.state, (c_2) this.first, (List) this.second, (c_2) this.third, (a_2) this.fourth, (e_2) this.fifth, (v_2) p0, (l_2) p1, (Integer) p2);
        }
    }

    public PanelTripleInvoker(a0_2 state, c_2 callback, List list, c_2 otherCallback, a_2 action, e_2 content) {
        this.kind = 1;
        this.state = state;
        this.first = callback;
        this.second = list;
        this.third = otherCallback;
        this.fourth = action;
        this.fifth = content;
    }
}
