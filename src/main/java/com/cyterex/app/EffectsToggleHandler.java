/*
 * Adapts an onChange callback to six privacy and effects controls in EffectsPanelKt; caseIndex
 * chooses which helper receives onChange along with the new control value.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class EffectsToggleHandler implements a4.c_2 {
    public final int caseIndex;
    public final a4.c_2 onChange;

    public EffectsToggleHandler(final a4.c_2 onChange, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(final Object o) {
        // Cases 0 to 4 expect a boolean switch state; the default branch, used for 5 or any
        // unlisted index, expects a float, so a Boolean there throws ClassCastException on
        // unboxing.
        switch (this.caseIndex) {
            default: {
                return EffectsPanelKt.privacyValueChanged(this.onChange, (float)o);
            }
            case 4: {
                return EffectsPanelKt.privacyFallbackSwitch(this.onChange, (boolean)o);
            }
            case 3: {
                return EffectsPanelKt.privacyEnabledSwitch(this.onChange, (boolean)o);
            }
            case 2: {
                return EffectsPanelKt.invokeWithFlag(this.onChange, (boolean)o);
            }
            case 1: {
                return EffectsPanelKt.privacyModeSwitch(this.onChange, (boolean)o);
            }
            case 0: {
                return EffectsPanelKt.privacyRetentionSwitch(this.onChange, (boolean)o);
            }
        }
    }
}
