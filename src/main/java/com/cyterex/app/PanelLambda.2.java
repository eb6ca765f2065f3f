package com.cyterex.app;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class PanelLambda implements Function2 {
    public final int mode;
    public final String label;
    public final int slot;

    public PanelLambda(String label, int slot, int mode) {
        this.mode = mode;
        this.label = label;
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        switch (mode) {
            case 0:
                return EffectsPanelKt.labelContent(this.label, this.slot, composer, intValue);
            case 1:
                return MainActivityKt.labelContent(this.label, this.slot, composer, intValue);
            case 2:
                return ObsPanelKt.labelContent(this.label, this.slot, composer, intValue);
            default:
                return ScoreboardsKt.labelContent(this.label, this.slot, composer, intValue);
        }
    }
}
