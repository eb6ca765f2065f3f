/*
 * Binds a SubscriptionGate to a no-argument callback that either creates the subscription prompt
 * or produces the gate's content.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class SubscriptionGateSupplier implements a4.a_2 {
    public final int caseIndex;
    public final com.cyterex.app.SubscriptionGate gate;

    public SubscriptionGateSupplier(final SubscriptionGate gate, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.gate = gate;
    }

    @Override
    public final Object invoke() {
        // 0 creates the prompt; any other index, such as 1, produces the gate content.
        switch (this.caseIndex) {
            default: {
                return MainActivityKt.subscriptionGateContent(this.gate);
            }
            case 0: {
                return MainActivityKt.createSubscriptionPrompt(gate);
            }
        }
    }
}
