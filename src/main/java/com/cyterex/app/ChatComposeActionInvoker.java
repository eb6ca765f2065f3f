/*
 * Bundles seven captured values so that a later two-argument invoke can call a ChatComposeKt
 * function with them plus the two call-time arguments. kind picks the target: 0 calls
 * chatComposeBarFrame, and every other value, not only 1, calls chatComposeBarContent. Both
 * targets receive the same six stored values in the same order.
 */
package com.cyterex.app;

import T.l_2;
import a4.a_2;
import a4.e_2;
import f0.r_2;

public final class ChatComposeActionInvoker implements e_2 {
    public final int kind;

    public final ChatActions chatActions;

    public final PredefinedMessageStore messageStore;

    public final a_2 action;

    public final r_2 holder;

    public final int defaults;

    public final int flags;

    /**
     * Parameter order differs from field order here: flags comes before defaults, and both are
     * forwarded to the targets as flags then defaults.
     */
    public ChatComposeActionInvoker(ChatActions chatActions, PredefinedMessageStore predefinedMessageStore, a_2 action, r_2 holder, int flags, int defaults, int kind) {
        this.kind = kind;
        this.chatActions = chatActions;
        this.messageStore = predefinedMessageStore;
        this.action = action;
        this.holder = holder;
        this.flags = flags;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return ChatComposeKt.chatComposeBarFrame(this.chatActions, this.messageStore, this.action, this.holder, this.flags, this.defaults, (l_2) p0, (Integer) p1);
            default:
                return ChatComposeKt.chatComposeBarContent(this.chatActions, this.messageStore, this.action, this.holder, this.flags, this.defaults, (l_2) p0, (Integer) p1);
        }
    }
}
