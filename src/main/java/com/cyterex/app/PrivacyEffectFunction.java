package com.cyterex.app;

import a4.c_2;

/** One-argument callback that maps a PrivacySpec for the given privacy mode; kind selects the mapping. */
public final class PrivacyEffectFunction implements c_2 { public final int kind;
 public final PrivacyMode mode;
    public PrivacyEffectFunction(PrivacyMode p0, int i) { kind = i; mode = p0; }

    @Override public Object invoke(Object p1) { switch (kind) {
    case 0: return EffectsPanelKt.privacySpecFor(mode, (PrivacySpec) p1);
    default: return EffectsPanelKt.withPrivacyMode(mode, (PrivacySpec) p1);
    } }
}
