/*
 * Binds a BackgroundMode and, given a PrivacySpec, returns the result of either selecting that
 * background (kind 0) or applying it to the spec (any other kind).
 */
package com.cyterex.app;

public final class EffectsModeFilter implements a4.c_2 {
    public final int kind;
    public final BackgroundMode mode;

    public EffectsModeFilter(BackgroundMode mode, int kind) {
        this.kind = kind;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                PrivacySpec spec = (PrivacySpec) arg;
                return EffectsPanelKt.selectPrivacyBackground(mode, spec);
            // Every kind except 0 uses this branch; the argument must be a PrivacySpec in both
            // branches.
            default:
                PrivacySpec spec1 = (PrivacySpec) arg;
                return EffectsPanelKt.withPrivacyBackground(mode, spec1);
        }
    }
}
