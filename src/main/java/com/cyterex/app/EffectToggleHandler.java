/*
 * Turns a one-argument call carrying a Boolean into a call to one of four EffectsPanelKt row
 * functions. Each call passes the captured spec, state, enabled flag and controller first and the
 * unboxed Boolean last. The mode chosen at construction fixes which function every call from this
 * instance reaches.
 */
package com.cyterex.app;

public final class EffectToggleHandler implements a4.c_2 {
    // Selects which effect row handler is called.
    public final int mode;
    public final boolean enabled;
    public final T.a0_2 state;
    public final EffectsController controller;
    public final EffectSpec spec;

    public EffectToggleHandler(EffectSpec effectSpec, T.a0_2 mutableState, boolean z, EffectsController effectsController, int i) {
        this.mode = i;
        this.spec = effectSpec;
        this.state = mutableState;
        this.enabled = z;
        this.controller = effectsController;
    }

    @Override
    public final Object invoke(Object obj) {
        // Modes 0, 1 and 2 each pick a named function, and any other value, negatives included,
        // reaches effectToggle.
        switch (this.mode) {
            case 0:
                // Unboxing throws NullPointerException if obj is null and ClassCastException if it
                // is not a Boolean.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return EffectsPanelKt.effectEnabledRow(this.spec, this.state, this.enabled, this.controller, booleanValue);
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                return EffectsPanelKt.effectRow(this.spec, this.state, this.enabled, this.controller, booleanValue2);
            case 2:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                return EffectsPanelKt.effectSettingsRow(this.spec, this.state, this.enabled, this.controller, booleanValue3);
            default:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                return EffectsPanelKt.effectToggle(this.spec, this.state, this.enabled, this.controller, booleanValue4);
        }
    }
}
