/*
 * Binds the captured flags, price text, four callbacks and two state holders to
 * MainActivityKt.paywallPlanPanel or createPaywallPanel, then adds the call's two arguments. Both
 * targets receive identical argument lists, so the mode changes only which function runs.
 */
package com.cyterex.app;

public final class MainPanelInvoker implements a4.e_2 {
    // Selects which panel function the call is routed to.
    public final int mode;
    public final String price;
    public final a4.a_2 onTerms;
    public final a4.a_2 onClose;
    public final T.a0_2 planState;
    public final boolean visible;
    public final boolean purchased;
    public final boolean loading;
    public final a4.a_2 onSubscribe;
    public final a4.a_2 onRestore;
    public final T.a0_2 errorState;

    /**
     * Parameters map in order: z to visible, the first three functions to onSubscribe, onRestore
     * and onClose, z2 to loading, str to price, z3 to purchased, the fourth function to onTerms,
     * then plan and error state, with mode last.
     */
    public MainPanelInvoker(boolean z, a4.a_2 function, a4.a_2 function2, a4.a_2 function3, boolean z2, String str, boolean z3, a4.a_2 function4, T.a0_2 mutableState, T.a0_2 mutableState2, int i) {
        this.mode = i;
        this.visible = z;
        this.onSubscribe = function;
        this.onRestore = function2;
        this.onClose = function3;
        this.loading = z2;
        this.price = str;
        this.purchased = z3;
        this.onTerms = function4;
        this.planState = mutableState;
        this.errorState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        // Mode 0 selects paywallPlanPanel, and any other value selects createPaywallPanel.
        switch (this.mode) {
            case 0:
                return MainActivityKt.paywallPlanPanel(this.visible, this.onSubscribe, this.onRestore, this.onClose, this.loading, this.price, this.purchased, this.onTerms, this.planState, this.errorState, (T.l_2) obj, ((Integer) i).intValue());
            default:
                return MainActivityKt.createPaywallPanel(this.visible, this.onSubscribe, this.onRestore, this.onClose, this.loading, this.price, this.purchased, this.onTerms, this.planState, this.errorState, (T.l_2) obj, ((Integer) i).intValue());
        }
    }
}
