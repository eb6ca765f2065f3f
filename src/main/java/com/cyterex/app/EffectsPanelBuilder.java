/*
 * Draws one effects panel row when invoked with a composer and an Integer, forwarding the captured
 * name, flags, callback and sizes.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;
import a4.e_2;

import T.l_2;

/** Composable effects panel entry; kind 0 takes a one-argument callback, other kinds a zero-argument one. */
public final class EffectsPanelBuilder implements e_2 { public final int kind;
 public final String name;
    public final boolean flagA;
    public final boolean flagB;
    public final K3.c_2 function;
    public final int sizeA;
    public final int sizeB;
    public EffectsPanelBuilder(String a, boolean b, boolean c, K3.c_2 d, int e, int f, int i) { kind = i; name = a; flagA = b; flagB = c; function = d; sizeA = e; sizeB = f; }

    /**
     * The stored function is cast to c_2 for kind 0 and to a_2 for every other kind, so the object
     * passed in must implement the interface its kind expects.
     */
    @Override public Object invoke(Object p1, Object p2) { switch (kind) {
    case 0: return EffectsPanelKt.switchRowEntry(name, flagA, flagB, (c_2) function, sizeA, sizeB, (l_2) p1, (Integer) p2);
    default: return EffectsPanelKt.choiceChipEntry(name, flagA, flagB, (a_2) function, sizeA, sizeB, (l_2) p1, (Integer) p2);
    } }
}
