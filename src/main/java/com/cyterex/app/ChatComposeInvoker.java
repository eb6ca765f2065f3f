/*
 * Holds a Set, a callback, an action, a holder and two ints, and on invoke forwards them with the
 * two call-time arguments to a ChatComposeKt function. kind 0 goes to reloginBannerContent, and
 * any other kind goes to reloginBanner.
 */
package com.cyterex.app;

import T.l_2;
import a4.a_2;
import a4.c_2;
import a4.e_2;
import f0.r_2;

import java.util.Set;

public final class ChatComposeInvoker implements e_2 {
    public final int kind;

    public final c_2 callback;

    public final a_2 action;

    public final r_2 holder;

    public final Set set;

    public final int flags;

    public final int defaults;

    public ChatComposeInvoker(Set set, c_2 callback, a_2 action, r_2 holder, int flags, int defaults, int kind) {
        this.kind = kind;
        this.set = set;
        this.callback = callback;
        this.action = action;
        this.holder = holder;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                // p0 must be an l_2 and p1 an Integer, or the cast throws ClassCastException
                // before the target runs; a null p1 passes the cast unchanged.
                return ChatComposeKt.reloginBannerContent(this.set, this.callback, this.action, this.holder, this.flags, this.defaults, (l_2) p0, (Integer) p1);
            default:
                return ChatComposeKt.reloginBanner(this.set, this.callback, this.action, this.holder, this.flags, this.defaults, (l_2) p0, (Integer) p1);
        }
    }
}
