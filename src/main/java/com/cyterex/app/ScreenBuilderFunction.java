/*
 * Two-argument function that captures six values in generic fields and, on invoke, forwards them
 * to one of five screen sections chosen by kind. Three constructors fix kinds 2, 3 and 4 and store
 * their parameters in field slots that do not follow the parameter order. The matching branch
 * reads the slots back so that each call receives the parameters in the order the constructor was
 * given them. The general constructor is the way to set kinds 0 and 1.
 */
package com.cyterex.app;

import a4.a_2;
import a4.e_2;
import android.content.Context;
import k4.A_2;
import T.Y_2;
import T.a0_2;
import T.l_2;

public final class ScreenBuilderFunction implements e_2 {
   public final Object fourth;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fifth;
   public final Object sixth;
   // Selects which screen function invoke() forwards to.
   public final int kind;

   /**
    * Fixes kind 3. The states land in fourth, fifth, second, third and sixth, and case 3 reads
    * them in that same order, so the call gets donations followed by state through state4 as
    * given.
    */
   public ScreenBuilderFunction(TiltifyDonations donations, a0_2 state, a0_2 state1, a0_2 state2, a0_2 state3, a0_2 state4) {
      this.kind = 3;
      this.first = donations;
      this.fourth = state;
      this.fifth = state1;
      this.second = state2;
      this.third = state3;
      this.sixth = state4;
   }

   /**
    * Fixes kind 4. The leading state goes to fourth and the context to first. The default branch
    * passes fourth, first, second and third, so the call sees state, context, engine and action in
    * parameter order.
    */
   public ScreenBuilderFunction(a0_2 state, Context context, WidgetEngine engine, a_2 action, a0_2 state1, a0_2 state2) {
      this.kind = 4;
      this.fourth = state;
      this.first = context;
      this.second = engine;
      this.third = action;
      this.fifth = state1;
      this.sixth = state2;
   }

   /**
    * Stores the values in slot order and takes any kind. This is the only constructor that can
    * produce kinds 0 and 1, and for those kinds the caller must match the casts in that branch.
    */
   public ScreenBuilderFunction(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
      this.sixth = sixth;
   }

   /**
    * Fixes kind 2. The context is put in sixth and state1 in fifth, and case 2 reads sixth before
    * fifth, which restores the order store, engine, secrets, state, context, state1.
    */
   public ScreenBuilderFunction(SettingsStore store, StreamEngine engine, RemoteSecrets secrets, a0_2 state, Context context, a0_2 state1) {
      this.kind = 2;
      this.first = store;
      this.second = engine;
      this.third = secrets;
      this.fourth = state;
      this.sixth = context;
      this.fifth = state1;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Any kind other than 0 to 3 goes to widgetEngineSection. The second argument must be a
      // non-null Integer.
      switch(this.kind) {
      case 0:
         return EffectsPanelKt.lutLibraryItem((A_2)this.first, (LutStore)this.second, (LutEntry)this.third, (a0_2)this.fourth, (a0_2)this.fifth, (Y_2)this.sixth, (l_2)composer, ((Integer)changed).intValue());
      case 1:
         return MainActivityKt.remoteSettingsSection((SettingsStore)this.first, (RemoteSecrets)this.second, (RemoteLink)this.third, (ControlPlane)this.fourth, (ObsRemote)this.fifth, (Context)this.sixth, (l_2)composer, ((Integer)changed).intValue());
      case 2:
         return MainActivityKt.createCredentialsPage((SettingsStore)this.first, (StreamEngine)this.second, (RemoteSecrets)this.third, (a0_2)this.fourth, (Context)this.sixth, (a0_2)this.fifth, (l_2)composer, ((Integer)changed).intValue());
      case 3:
         return TipSourcesKt.TiltifySection((TiltifyDonations)this.first, (a0_2)this.fourth, (a0_2)this.fifth, (a0_2)this.second, (a0_2)this.third, (a0_2)this.sixth, (l_2)composer, ((Integer)changed).intValue());
      default:
         return WidgetsKt.widgetEngineSection((a0_2)this.fourth, (Context)this.first, (WidgetEngine)this.second, (a_2)this.third, (a0_2)this.fifth, (a0_2)this.sixth, (l_2)composer, ((Integer)changed).intValue());
      }
   }
}
