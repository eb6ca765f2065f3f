/*
 * One-argument handler whose three constructors each fix kind to 0, 1 or 2 and spread seven
 * captured values over shared Object and a0_2 fields. On invoke the fields are cast back to the
 * types that constructor stored, and the argument is passed last. Kind 0 sends a predefined chat
 * message, kind 1 reacts to a link's active flag, and kind 2 handles widget input.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;
import B.z_2;
import k4.A_2;
import T.W0_2;
import T.a0_2;
import java.util.List;

public final class ChatMessageFunction implements c_2 {
   public final Object first;
   public final a0_2 firstState;
   public final Object second;
   public final Object third;
   public final a0_2 secondState;
   public final Object fourth;
   public final a0_2 thirdState;
   // Selects which handler invoke() forwards to.
   public final int kind;

   /**
    * Fixes kind 0. Note that the scope goes into first and the leading state goes into firstState,
    * so invoke case 0 restores the parameter order scope, state, actions, target, messages,
    * state1, state2.
    */
   public ChatMessageFunction(a0_2 state, A_2 scope, a0_2 state1, ChatActions actions, SendTarget target, List messages, a0_2 state2) {
      this.kind = 0;
      this.first = scope;
      this.firstState = state;
      this.second = actions;
      this.third = target;
      this.fourth = messages;
      this.secondState = state1;
      this.thirdState = state2;
   }

   /**
    * Fixes kind 1. The third extra state is stored in the Object field fourth, and invoke case 1
    * casts it back to a0_2.
    */
   public ChatMessageFunction(A_2 scope, a0_2 state, RemoteLink link, RemoteSecrets secrets, a0_2 state1, a0_2 state2, a0_2 state3) {
      this.kind = 1;
      this.first = scope;
      this.firstState = state;
      this.second = link;
      this.third = secrets;
      this.secondState = state1;
      this.thirdState = state2;
      this.fourth = state3;
   }

   /**
    * Fixes kind 2. Both W0_2 sources are kept, in first and fourth, and invoke case 2 casts each
    * of them back to W0_2.
    */
   public ChatMessageFunction(W0_2 source, WidgetEngine engine, a_2 action, a0_2 state, W0_2 source1, a0_2 state1, a0_2 state2) {
      this.kind = 2;
      this.first = source;
      this.second = engine;
      this.third = action;
      this.firstState = state;
      this.fourth = source1;
      this.secondState = state1;
      this.thirdState = state2;
   }

   @Override
   public final Object invoke(Object value) {
      // The casts in each branch are valid only because kind is set by the constructor that filled
      // the matching fields. The argument must be a PredefinedMessage for kind 0, a non-null
      // Boolean for kind 1, and a z_2 for kind 2.
      switch(this.kind) {
      case 0:
         return ChatComposeKt.sendPredefinedMessage((A_2)this.first, this.firstState, (ChatActions)this.second, (SendTarget)this.third, (List)this.fourth, this.secondState, this.thirdState, (PredefinedMessage)value);
      case 1:
         return ModeratorLinkSectionKt.onLinkActiveChanged((A_2)this.first, this.firstState, (RemoteLink)this.second, (RemoteSecrets)this.third, this.secondState, this.thirdState, (a0_2)this.fourth, ((Boolean)value).booleanValue());
      default:
         return WidgetsKt.handleWidgetInput((W0_2)this.first, (WidgetEngine)this.second, (a_2)this.third, this.firstState, (W0_2)this.fourth, this.secondState, this.thirdState, (z_2)value);
      }
   }
}
