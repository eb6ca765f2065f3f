/*
 * Serves two three-argument composable bodies from one class, and the constructor used decides the
 * variant. The constructor taking a List and a DonationStore sets variant 0; the one taking a
 * WidgetEngine and a zero-argument action sets variant 1. The shared slots subject, provider,
 * extraState and lastState are typed Object and hold different things in each variant, so b casts
 * them back to whatever that variant's constructor stored. The scope argument is likewise cast to
 * a different type in each branch.
 */
package com.cyterex.app;

import java.util.List;

// Composable content lambda: donation list (variant 0) or widget editor (variant 1).
public final class WidgetDonationLambda implements a4.f_2 {
    public final int variant;

    public final T.a0_2 state1;

    /**
     * Holds the List in variant 0 and the WidgetEngine in variant 1.
     */
    public final Object subject;

    public final T.a0_2 state2;

    /**
     * Holds the DonationStore in variant 0 and the zero-argument action in variant 1.
     */
    public final Object provider;

    public final T.a0_2 state3;

    public final T.a0_2 state4;

    public final T.a0_2 state5;

    /**
     * Holds the payment state in variant 0 and a T.a0_2 state in variant 1.
     */
    public final Object extraState;

    /**
     * Holds the stream state in variant 0 and a T.a0_2 state in variant 1.
     */
    public final Object lastState;

    public WidgetDonationLambda(T.a0_2 state1, WidgetEngine widgetEngine, T.a0_2 state2, a4.a_2 function0, T.a0_2 state3, T.a0_2 state4, T.a0_2 state5, T.a0_2 extraState, T.a0_2 lastState) {
        this.variant = 1;
        this.state1 = state1;
        this.subject = widgetEngine;
        this.state2 = state2;
        this.provider = function0;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.extraState = extraState;
        this.lastState = lastState;
    }

    @Override
    public final Object b(Object scopeArg, Object composerArg, Object changedArg) {
        // variant is only ever 0 or 1, because the two constructors are its only writers; the
        // default branch serves variant 1.
        switch (this.variant) {
            case 0: {
                z.v_2 scope = (z.v_2) scopeArg;
                T.l_2 composer = (T.l_2) composerArg;
                int intValue = (Integer) changedArg;
                // The casts here match what the variant-0 constructor stored. In this call, state1
                // and state2 come after the store, whereas the variant-1 call passes state1 first.
                return DonationsKt.donationListContent((List) this.subject, (DonationStore) this.provider, this.state1, this.state2, (d0.u_2) this.extraState, (d0.r_2) this.lastState, this.state3, this.state4, this.state5, scope, composer, intValue);
            }
            default: {
                // In variant 1 the first argument is cast to f0.r_2 rather than the scope type
                // used by variant 0, so each instance fits only call sites that pass the matching
                // type.
                f0.r_2 listenerHolder = (f0.r_2) scopeArg;
                T.l_2 composer2 = (T.l_2) composerArg;
                int intValue2 = (Integer) changedArg;
                WidgetEngine widgetEngine = (WidgetEngine) this.subject;
                return WidgetsKt.widgetEditorContent(this.state1, widgetEngine, this.state2, (a4.a_2) this.provider, this.state3, this.state4, this.state5, (T.a0_2) this.extraState, (T.a0_2) this.lastState, listenerHolder, composer2, intValue2);
            }
        }
    }

    public WidgetDonationLambda(List list, DonationStore donationStore, T.a0_2 state1, T.a0_2 state2, d0.u_2 paymentState, d0.r_2 streamState, T.a0_2 state3, T.a0_2 state4, T.a0_2 state5) {
        this.variant = 0;
        this.subject = list;
        this.provider = donationStore;
        this.state1 = state1;
        this.state2 = state2;
        this.extraState = paymentState;
        this.lastState = streamState;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
    }
}
