/*
 * Forwards five stored values, an int and the two call-time arguments to one of four panel
 * functions chosen by kind. The five Object fields are untyped slots that each branch casts to
 * what its target expects; for instance subject becomes a File for kind 0, an EffectsController
 * for 1, a StreamEngine for 2 and a Widget otherwise.
 */
package com.cyterex.app;

import T.l_2;
import a4.a_2;
import a4.c_2;
import a4.e_2;

import java.io.File;

public final class QuadPanelInvoker implements e_2 {
    public final int kind;

    public final int flags;

    public final Object subject;

    public final Object third;

    public final Object detail;

    public final Object second;

    public final Object first;

    /**
     * Used for kinds 0 to 2, whose branches all read the slots in the order subject, detail,
     * first, second, third.
     */
    public QuadPanelInvoker(Object subject, Object detail, Object first, Object second, Object third, int flags, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.detail = detail;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return CapturePanelsKt.capturedFileItem((File) this.subject, (String) this.detail, (a_2) this.first, (a_2) this.second, (a_2) this.third, this.flags, (l_2) p0, (Integer) p1);
            case 1:
                return EffectsPanelKt.effectsPanel((EffectsController) this.subject, (Scene) this.detail, (a_2) this.first, (a_2) this.second, (a_2) this.third, this.flags, (l_2) p0, (Integer) p1);
            case 2:
                return MainActivityKt.captureSettingsContent((StreamEngine) this.subject, (SettingsStore) this.detail, (RemoteSecrets) this.first, (ReplayController) this.second, (StreamHistoryStore) this.third, this.flags, (l_2) p0, (Integer) p1);
            default:
                // Reads the slots in a different order from the other kinds, matching the Widget
                // constructor: widget, callback, first action, second action, then the string.
                return WheelBingoKt.recomposeWheelControls((Widget) this.subject, (c_2) this.third, (a_2) this.first, (a_2) this.second, (String) this.detail, this.flags, (l_2) p0, (Integer) p1);
        }
    }

    /**
     * Always sets kind 3, which selects the default branch.
     */
    public QuadPanelInvoker(Widget widget, c_2 callback, a_2 firstAction, a_2 secondAction, String str, int flags) {
        this.kind = 3;
        this.subject = widget;
        this.third = callback;
        this.first = firstAction;
        this.second = secondAction;
        this.detail = str;
        this.flags = flags;
    }
}
