/*
 * Keeps a PaymentProvider and, given a composer and boxed int flags, returns providerFieldLabel
 * for kind 0 or providerPlaceholder for any other kind.
 */
package com.cyterex.app;

public final class DonationCheckCall implements a4.e_2 {
    public final PaymentProvider provider;
    public final int kind;

    public DonationCheckCall(PaymentProvider paymentProvider, int kind) {
        this.kind = kind;
        this.provider = paymentProvider;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {

            case 0: {
                // obj2 must be a non-null Integer, because unboxing null throws
                // NullPointerException.
                return DonationsKt.providerFieldLabel(provider, (T.l_2) obj, ((Integer) obj2).intValue());
            }
            default: {
                return DonationsKt.providerPlaceholder(provider, (T.l_2) obj, ((Integer) obj2).intValue());
            }
        }
    }
}
