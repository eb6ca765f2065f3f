/*
 * Draws the main screen's content when invoked with three arguments: a layout scope, a composer
 * and an Integer. It captures nineteen values at construction and passes all of them, in
 * constructor order, to one of two MainActivityKt renderers. The two branches differ only in which
 * renderer is called and which type the first argument is cast to.
 */
package com.cyterex.app;

import a4.a_2;
import a4.f_2;

import T.a0_2;
import T.l_2;
import z.E_2;
import z.r_2;

import java.util.List;

/** Three-argument composable content of the main screen; kind selects the layout scope it is drawn in. */
public final class MainContentRenderer implements f_2 { public final int kind;
    public final List list;
    public final StreamEngine engine;
    public final a0_2 tracker;
    public final a_2 first;
    public final a_2 second;
    public final boolean enabled;
    public final a_2 third;
    public final boolean secondEnabled;
    public final a_2 fourth;
    public final a_2 fifth;
    public final a_2 sixth;
    public final boolean thirdEnabled;
    public final a_2 seventh;
    public final a0_2 stateA;
    public final a0_2 stateB;
    public final a0_2 stateC;
    public final a0_2 stateD;
    public final a0_2 stateE;
    public final a0_2 stateF;
    /**
     * The trailing int is kind. Every other parameter goes into the field whose position matches
     * its place in both render calls.
     */
    public MainContentRenderer(List a, StreamEngine b, a0_2 c, a_2 d, a_2 e, boolean f, a_2 g, boolean h, a_2 i, a_2 j, a_2 k, boolean l, a_2 m, a0_2 n, a0_2 o, a0_2 p, a0_2 q, a0_2 r, a0_2 s, int t) { kind = t; list = a; engine = b; tracker = c; first = d; second = e; enabled = f; third = g; secondEnabled = h; fourth = i; fifth = j; sixth = k; thirdEnabled = l; seventh = m; stateA = n; stateB = o; stateC = p; stateD = q; stateE = r; stateF = s; }

    /**
     * Kind 0 casts p1 to r_2 and any other kind casts it to E_2, so the caller must supply the
     * scope that matches the kind.
     */
    @Override public Object b(Object p1, Object p2, Object p3) { switch (kind) {
    case 0: return MainActivityKt.renderMainContent(list, engine, tracker, first, second, enabled, third, secondEnabled, fourth, fifth, sixth, thirdEnabled, seventh, stateA, stateB, stateC, stateD, stateE, stateF, (r_2) p1, (l_2) p2, (Integer) p3);
    default: return MainActivityKt.renderMainContentBody(list, engine, tracker, first, second, enabled, third, secondEnabled, fourth, fifth, sixth, thirdEnabled, seventh, stateA, stateB, stateC, stateD, stateE, stateF, (E_2) p1, (l_2) p2, (Integer) p3);
    } }
}
