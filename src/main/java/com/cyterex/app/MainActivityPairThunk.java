/*
 * Holds two a4.a_2 values and, on a no-argument invoke, hands both in the order given to one of
 * three functions selected by kind.
 */
package com.cyterex.app;

public final class MainActivityPairThunk implements a4.a_2 {
    public final int kind;
    public final a4.a_2 first;
    public final a4.a_2 second;

    public MainActivityPairThunk(a4.a_2 first, a4.a_2 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MainActivityKt.settingsActionRow(first, second);
            case 1:
                return MainActivityKt.chainCallbacks(first, second);
            // Reached for kind 2 and any value other than 0 or 1; swapping first and second at
            // construction swaps them for the callee too.
            default:
                return MainActivityKt.settingsPairAction(first, second);
        }
    }
}
