package com.cyterex.app;

import a4.c_2;

/** One-argument callback that maps an EffectSpec using a parameter name and value; kind selects the mapping. */
public final class EffectSpecMapper implements c_2 { public final int kind;
    public final String name;
    public final float amount;
    public EffectSpecMapper(String a, float b, int i) { kind = i; name = a; amount = b; }

    @Override public Object invoke(Object p1) { EffectSpec it = (EffectSpec) p1;
        switch (kind) {
    case 0: return EffectsPanelKt.effectSpecWith(name, amount, it);
    default: return EffectsPanelKt.withParamValue(name, amount, it);
    } }
}
