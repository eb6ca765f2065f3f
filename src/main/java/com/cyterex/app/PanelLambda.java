/*
 * Holds the arguments for one of several two-argument content calls, chosen by kind, and makes
 * that call on invoke. The first constructor takes kind from its caller, the second fixes kind 1,
 * and the third derives kinds 3 to 6 from mode. The slots first, action, callback, border, label
 * and mask change meaning with kind, and invoke casts them back accordingly.
 */
package com.cyterex.app;

import java.util.List;

public final class PanelLambda implements a4.e_2 {
    public final int kind;
    public final Object first;
    public final a4.a_2 action;
    public final K3.c_2 callback;
    public final Object border;
    public final int label;
    public final int mask;

    /**
     * Kind comes from i3. Kind 0 selects BetaPanelsKt.renderStreamPanel, and any value without a
     * case, such as 2, falls to PrivacyZoneEditorKt.updateActionBar.
     */
    public PanelLambda(Object obj, a4.a_2 obj2, a4.a_2 obj3, Object obj4, int i, int i2, int i3) {
        this.kind = i3;
        this.first = obj;
        this.action = obj2;
        this.callback = obj3;
        this.border = obj4;
        this.label = i;
        this.mask = i2;
    }

    /**
     * Unlike the first constructor, this one puts the earlier function argument into callback and
     * the later one into action, and case 1 casts callback back to a4.c_2.
     */
    public PanelLambda(List list, a4.c_2 c_, a4.a_2 a_, a4.e_2 e_, int i, int i2) {
        this.kind = 1;
        this.first = list;
        this.callback = c_;
        this.action = a_;
        this.border = e_;
        this.label = i;
        this.mask = i2;
    }

    /**
     * Kind is 3 plus mode, so mode must be 0 to 3 to reach a label call. For example, mode 2 gives
     * kind 5, which is ObsPanelKt.labelContent.
     */
    public PanelLambda(String label, int slot, int mode) {
        this.kind = 3 + mode;
        this.first = label;
        this.action = null;
        this.callback = null;
        this.border = null;
        this.label = slot;
        this.mask = 0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        T.l_2 composer = (T.l_2) obj;
        int updateChangedFlags = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return BetaPanelsKt.renderStreamPanel((SettingsStore) this.first, this.action, (a4.a_2) this.callback, (a4.a_2) this.border, this.label, this.mask, composer, updateChangedFlags);
            case 1:
                return CapturePanelsKt.capturePanelItems((List) this.first, (a4.c_2) this.callback, this.action, (a4.e_2) this.border, this.label, this.mask, composer, updateChangedFlags);
            // Kinds 3 to 6 pass only first and label, so the slot number from the third
            // constructor travels in label.
            case 3:
                return EffectsPanelKt.labelContent((String) this.first, this.label, composer, updateChangedFlags);
            case 4:
                return MainActivityKt.labelContent((String) this.first, this.label, composer, updateChangedFlags);
            case 5:
                return ObsPanelKt.labelContent((String) this.first, this.label, composer, updateChangedFlags);
            case 6:
                return ScoreboardsKt.labelContent((String) this.first, this.label, composer, updateChangedFlags);
            default:
                return PrivacyZoneEditorKt.updateActionBar((List) this.first, this.action, (a4.a_2) this.callback, (f0.r_2) this.border, this.label, this.mask, composer, updateChangedFlags);
        }
    }
}
