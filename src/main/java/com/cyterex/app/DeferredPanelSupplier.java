/*
 * Holds twelve captured values and, when invoked, hands them either to a scene-edit notifier or to
 * a donation publisher, depending on the constructor used. Both constructors share the same fields
 * but fill them differently. Each branch of invoke passes the fields back in exactly the order its
 * constructor received them, so a change on one side must be mirrored on the other.
 */
package com.cyterex.app;

import android.content.Context;

import a4.a_2;
import a4.c_2;

import T.a0_2;
import d0.r_2;
import d0.u_2;
import k4.A_2;

/** Zero-argument callback: kind 0 reports an edited scene, kind 1 publishes a donation. */
public final class DeferredPanelSupplier implements a_2 { public final int kind;
    public final Object source;
    public final Object target;
    public final a0_2 stateA;
    public final a0_2 stateB;
    public final a0_2 stateC;
    public final a0_2 stateD;
    public final a0_2 stateE;
    public final a0_2 stateF;
    public final a0_2 stateG;
    public final Object extraA;
    public final Object extraB;
    public final Object extraC;
    /**
     * Kind 0: extraA, extraB and extraC hold the last three state holders, and the default branch
     * casts them back to a0_2.
     */
    public DeferredPanelSupplier(c_2 a, Scene b, a0_2 c, a0_2 d, a0_2 e, a0_2 f, a0_2 g, a0_2 h, a0_2 i, a0_2 j, a0_2 k, a0_2 l) { kind = 0; source = a; target = b; stateA = c; stateB = d; stateC = e; stateD = f; stateE = g; stateF = h; stateG = i; extraA = j; extraB = k; extraC = l; }
    /**
     * Kind 1: extraA holds the u_2, extraB the r_2, extraC the Context, and stateG the final state
     * holder.
     */
    public DeferredPanelSupplier(DonationStore a, A_2 b, a0_2 c, a0_2 d, u_2 e, r_2 f, a0_2 g, a0_2 h, a0_2 i, a0_2 j, Context k, a0_2 l) { kind = 1; source = a; target = b; stateA = c; stateB = d; extraA = e; extraB = f; stateC = g; stateD = h; stateE = i; stateF = j; extraC = k; stateG = l; }

    @Override public Object invoke() { switch (kind) {
    case 1: a0_2 stateEValue = stateE;
        a0_2 stateFValue = stateF;
        return DonationsKt.publishDonation((DonationStore) source, (A_2) target, stateA, stateB, (u_2) extraA, (r_2) extraB, stateC, stateD, stateEValue, stateFValue, (Context) extraC, stateG);
    default: a0_2 lastState = stateG;
        a0_2 extraState = (a0_2) extraA;
        return BetaPanelsKt.notifyEditedScene((c_2) source, (Scene) target, stateA, stateB, stateC, stateD, stateE, stateF, lastState, extraState, (a0_2) extraB, (a0_2) extraC);
    } }
}
