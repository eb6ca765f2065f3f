/*
 * Two-argument function that captures three generic values, two ints and a kind. On invoke it
 * forwards them to one of eight tab, section, row or theme functions. Three constructors cover
 * different kinds, and each branch reads the slots in the order that the constructor meant for
 * that kind filled them.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;
import a4.e_2;
import f0.r_2;
import T.l_2;
import java.util.List;

public final class TabContentFunction implements e_2 {
   public final int firstNumber;
   public final Object first;
   public final Object third;
   public final Object second;
   public final int secondNumber;
   // Selects which content function invoke() forwards to.
   public final int kind;

   /**
    * Takes any kind, but its mapping (text to first, value to third, callback to second) fits
    * kinds 2 and 5. Those branches pass firstNumber, first, third, second and secondNumber, which
    * matches this parameter order.
    */
   public TabContentFunction(int number, String text, Object value, c_2 callback, int number1, int kind) {
      this.kind = kind;
      this.firstNumber = number;
      this.first = text;
      this.third = value;
      this.second = callback;
      this.secondNumber = number1;
   }

   /**
    * Stores values in slot order, which suits kinds 0, 1, 3, 4 and 7, where invoke passes first,
    * second, third and then the two numbers.
    */
   public TabContentFunction(Object first, Object second, Object third, int firstNumber, int secondNumber, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.firstNumber = firstNumber;
      this.secondNumber = secondNumber;
   }

   /**
    * Fixes kind 6. case 6 reads first, firstNumber, second, third and secondNumber, which returns
    * text, number, action, action1 and number1 in the order they were given.
    */
   public TabContentFunction(String text, int number, a_2 action, a_2 action1, int number1) {
      this.kind = 6;
      this.first = text;
      this.firstNumber = number;
      this.second = action;
      this.third = action1;
      this.secondNumber = number1;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Kinds 0 to 6 each pick one function, and any other value goes to themeForMode, where third
      // is cast to e_2.
      switch(this.kind) {
      case 0:
         return BetaPanelsKt.appTabButton((AppTab)this.first, (c_2)this.second, (r_2)this.third, this.firstNumber, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      case 1:
         return CapturePanelsKt.captureTabButton((CaptureTab)this.first, (c_2)this.second, (r_2)this.third, this.firstNumber, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      case 2:
         return CaptureUiKt.discordBridgeSection(this.firstNumber, (String)this.first, (DiscordUiBridge)this.third, (c_2)this.second, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      case 3:
         return ChatBotSettingsKt.chatBotSectionRow((ChatBotSettingsStore)this.first, (ChatBotRuntime)this.second, (a_2)this.third, this.firstNumber, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      case 4:
         return MainActivityKt.healthPill((StreamStats)this.first, (String)this.second, (r_2)this.third, this.firstNumber, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      case 5:
         return ObsPanelKt.sceneField(this.firstNumber, (String)this.first, (List)this.third, (c_2)this.second, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      case 6:
         return ScoreboardsKt.recomposeCounterRow((String)this.first, this.firstNumber, (a_2)this.second, (a_2)this.third, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      default:
         return ThemeKt.themeForMode((ThemeMode)this.first, (AccentPresets.Accent)this.second, (e_2)this.third, this.firstNumber, this.secondNumber, (l_2)composer, ((Integer)changed).intValue());
      }
   }
}
