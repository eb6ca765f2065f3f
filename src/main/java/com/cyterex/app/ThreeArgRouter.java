/*
 * Captures one int and, when b is called with a z.l0_2 scope, a T.l_2 and an Integer, hands the
 * int plus those three values to one of three label content builders. Kind 0 selects the capture
 * builder, kind 1 the chat compose builder, and any other kind the main activity text button.
 */
package com.cyterex.app;

import a4.f_2;

public final class ThreeArgRouter implements f_2 {
    public final int kind;
    public final int value;

    public ThreeArgRouter(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * In every branch the captured int is passed before the scope. The third argument is unboxed,
     * so a null there throws NullPointerException.
     */
    @Override
    public final Object b(Object arg1, Object arg2, Object arg3) {
        switch (kind) {
            case 0:
                z.l0_2 scope = (z.l0_2) arg1;
                T.l_2 composer = (T.l_2) arg2;
                int flags = (Integer) arg3;
                return CapturePanelsKt.captureLabelContent(value, scope, composer, flags);
            case 1:
                z.l0_2 scope1 = (z.l0_2) arg1;
                T.l_2 composer1 = (T.l_2) arg2;
                int flags1 = (Integer) arg3;
                return ChatComposeKt.composeLabelContent(value, scope1, composer1, flags1);
            default:
                z.l0_2 scope2 = (z.l0_2) arg1;
                T.l_2 composer2 = (T.l_2) arg2;
                int flags2 = (Integer) arg3;
                return MainActivityKt.textButtonContent(value, scope2, composer2, flags2);
        }
    }
}
