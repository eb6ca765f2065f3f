/*
 * Binds a SendTarget and forwards a call with a T.l_2 and an Integer to either the label builder
 * (kind 0) or the icon builder (any other kind) for that target.
 */
package com.cyterex.app;

public final class ChatComposeForwarder implements a4.e_2 {
    public final int kind;
    public final SendTarget target;

    public ChatComposeForwarder(SendTarget target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                T.l_2 composer = (T.l_2) arg1;
                // The second argument is unboxed, so a null there throws NullPointerException
                // before the callee runs.
                int arg = (Integer) arg2;
                return ChatComposeKt.sendTargetLabel(target, composer, arg);
            default:
                T.l_2 composer1 = (T.l_2) arg1;
                int arg3 = (Integer) arg2;
                return ChatComposeKt.sendTargetIcon(target, composer1, arg3);
        }
    }
}
