/*
 * Captures a message store, an enabled flag, a callback, a holder, an index and a count. When
 * invoked with a composer and boxed int flags, it passes them to messageListItem for kind 0 or to
 * messageEditItem for any other kind.
 */
package com.cyterex.app;

public final class PredefinedMessageCall implements a4.e_2 {
    public final int kind;
    public final PredefinedMessageStore store;
    public final boolean enabled;
    public final a4.c_2 callback;
    public final f0.r_2 state;
    public final int index;
    public final int count;

    /**
     * The listenerHolder argument ends up in the state field, and kind is the last parameter.
     */
    public PredefinedMessageCall(final PredefinedMessageStore predefinedMessageStore,
                                 final boolean enabled, final a4.c_2 callback,
                                 final f0.r_2 listenerHolder,
                                 final int index, int count, int kind) {
        this.kind = kind;
        this.store = predefinedMessageStore;
        this.enabled = enabled;
        this.callback = callback;
        this.state = listenerHolder;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {

            case 0: {
                final T.l_2 composer = (T.l_2) obj;
                // obj2 is unboxed, so a null value throws NullPointerException.
                final int intValue = ((Integer) obj2).intValue();
                // Both branches pass the same seven captured values in the same order, so the two
                // item functions take the same parameter list and only the target differs.
                final PredefinedMessageStore store = this.store;
                final a4.c_2 callback = this.callback;
                final f0.r_2 state = this.state;
                final int index = this.index;
                final int count = this.count;
                return PredefinedMessagesKt.messageListItem(store, enabled, callback, state, index, count, composer, intValue);
            }
            default: {
                final T.l_2 composer = (T.l_2) obj;
                final int intValue = ((Integer) obj2).intValue();
                final PredefinedMessageStore store = this.store;
                final a4.c_2 callback = this.callback;
                final f0.r_2 state = this.state;
                final int index = this.index;
                final int count = this.count;
                return PredefinedMessagesKt.messageEditItem(store, enabled, callback, state, index, count, composer, intValue);
            }
        }
    }
}
