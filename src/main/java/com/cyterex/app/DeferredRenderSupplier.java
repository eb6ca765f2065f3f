/*
 * Holds a zero-argument call to run later, built with one of two argument sets. When invoked, it
 * forwards them to DonationsKt.selectCountry or to OwnEmotesCardKt.submitImageEmote. Each
 * constructor fixes the selector and fills the shared fields. invoke casts those fields back to
 * the types that constructor took, so what a field holds depends on the selector.
 */
package com.cyterex.app;

import android.content.Context;
import coroutines.CoroutineScope;
import donation.PaymentState;
import donation.StreamState;
import functions.Function0;
import runtime.MutableState;

public final class DeferredRenderSupplier implements Function0 {
  /**
   * The donation constructor sets 0 and the emote constructor sets 1. invoke sends every value
   * other than 0 to the emote branch.
   */
  public final int selector;
  public final Object source;
  public final MutableState first;
  public final MutableState second;
  /**
   * store, payload and context are typed Object so both constructors can share them. For selector
   * 0 they hold a DonationStore, a PaymentState and a StreamState; for selector 1 they hold
   * OwnEmotes, the image bytes and an Android Context.
   */
  public final Object store;
  public final Object payload;
  public final Object context;
  public final MutableState third;
  public final MutableState fourth;
  public final MutableState fifth;

  public DeferredRenderSupplier(String str, MutableState mutableState, MutableState mutableState2, DonationStore donationStore, PaymentState paymentState, StreamState streamState, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
    this.selector = 0;
    this.source = str;
    this.first = mutableState;
    this.second = mutableState2;
    this.store = donationStore;
    this.payload = paymentState;
    this.context = streamState;
    this.third = mutableState3;
    this.fourth = mutableState4;
    this.fifth = mutableState5;
  }

  public DeferredRenderSupplier(CoroutineScope coroutineScope, MutableState mutableState, OwnEmotes ownEmotes, byte[] bArr, Context context, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
    this.selector = 1;
    this.source = coroutineScope;
    this.first = mutableState;
    this.store = ownEmotes;
    this.payload = bArr;
    this.context = context;
    // Here second takes the sixth constructor argument, which keeps the fields in the order
    // submitImageEmote receives them in invoke.
    this.second = mutableState2;
    this.third = mutableState3;
    this.fourth = mutableState4;
    this.fifth = mutableState5;
  }

  @Override
  public final Object invoke() {
    switch (this.selector) {
      case 0: {
        return DonationsKt.selectCountry((String) source, first, second, (DonationStore) store, (PaymentState) payload, (StreamState) context, third, fourth, fifth);
      }
      default: {
        return OwnEmotesCardKt.submitImageEmote((CoroutineScope) source, first, (OwnEmotes) store, (byte[]) payload, (Context) context, second, third, fourth, fifth);
      }
    }
  }
}
