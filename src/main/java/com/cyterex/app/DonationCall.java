/*
 * Binds a DonationStore and six state holders so a String callback can update one donation field.
 * Kind 0 calls setHandle, kind 1 calls setDisplayName and any other kind calls setMessage, each
 * with the same seven captured objects followed by the new string.
 */
package com.cyterex.app;

public final class DonationCall implements a4.c_2 {
    public final int kind;
    public final T.a0_2 flow;
    public final DonationStore store;
    public final d0.u_2 uState;
    public final d0.r_2 rState;
    public final T.a0_2 onSuccess, onError, onDone;

    /**
     * Parameters map to fields in order: mutableState goes to flow, mutableState2 to onSuccess,
     * mutableState3 to onError and mutableState4 to onDone; kind comes last.
     */
    public DonationCall(T.a0_2 mutableState, DonationStore donationStore, d0.u_2 uiStringRes,
                        d0.r_2 pref, T.a0_2 mutableState2, T.a0_2 mutableState3, T.a0_2 mutableState4, int kind) {
        this.kind = kind;
        this.flow = mutableState;
        this.store = donationStore;
        this.uState = uiStringRes;
        this.rState = pref;
        this.onSuccess = mutableState2;
        this.onError = mutableState3;
        this.onDone = mutableState4;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {

            case 0: {
                // A null obj passes the cast and reaches the setter as null.
                String it = (String) obj;
                // onSuccess, onError and onDone become the fifth to seventh arguments, held in
                // locals named donationProvider, donationEnabled and donationPayLink. Every branch
                // keeps this order.
                T.a0_2 donationProvider = onSuccess;
                T.a0_2 donationEnabled = onError;
                T.a0_2 donationPayLink = onDone;
                return DonationsKt.setHandle(flow, store, uState, rState, donationProvider, donationEnabled, donationPayLink, it);
            }

            case 1: {
                String it = (String) obj;
                T.a0_2 donationProvider = onSuccess;
                T.a0_2 donationEnabled = onError;
                T.a0_2 donationPayLink = onDone;
                return DonationsKt.setDisplayName(flow, store, uState, rState, donationProvider, donationEnabled, donationPayLink, it);
            }

            default: {
                String it = (String) obj;
                T.a0_2 donationProvider = onSuccess;
                T.a0_2 donationEnabled = onError;
                T.a0_2 donationPayLink = onDone;
                return DonationsKt.setMessage(flow, store, uState, rState, donationProvider, donationEnabled, donationPayLink, it);
            }
        }
    }
}
