/*
 * Three-argument function with two untyped captured values and a kind selector. Its b method casts
 * the captured values and the three arguments to the types required by one of nine functions
 * spread over six Kt classes. In most cases the arguments are a scope, an l_2 and an Integer. Case
 * 7 is different: it takes a String and two Floats.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;
import a4.f_2;
import b0.d_2;
import java.util.ArrayList;
import s0.e_2;
import T.W0_2;
import T.a0_2;
import T.l_2;
import z.Q_2;
import z.l0_2;
import z.r_2;
import z.v_2;

public final class PanelBuilderFunction implements f_2 {
   public final Object first;
   public final Object second;
   // Selects which panel function b() forwards to.
   public final int kind;

   /**
    * first and second are plain Objects, so the caller must pass values whose types match the
    * casts in the branch for the given kind, or invoke will throw.
    */
   public PanelBuilderFunction(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object b(Object firstArg, Object secondArg, Object thirdArg) {
      // Kinds 0 to 7 each pick one function, and any other value picks layeredBox.
      switch(this.kind) {
      case 0:
         return BetaPanelsKt.appTabLabel((AppTab)this.first, (c_2)this.second, (l0_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 1:
         return ChatComposeKt.chatActionItem((a_2)this.first, (a0_2)this.second, (v_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 2:
         return MainActivityKt.labeledStateRow((String)this.first, (a0_2)this.second, (Q_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 3:
         return ObsPanelKt.obsTextItem((String)this.first, (W0_2)this.second, (l0_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 4:
         return ObsPanelKt.obsIconItem((e_2)this.first, (String)this.second, (l0_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 5:
         return StreamBoardKt.boardRunnerColumn((ArrayList)this.first, (BoardRunner)this.second, (Q_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 6:
         return StreamBoardKt.boardStateColumn((ArrayList)this.first, (a0_2)this.second, (Q_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      case 7:
         // Here the three arguments are treated as a String key and two Floats, for example "a",
         // 10f, 20f, instead of a scope, an l_2 and an Integer flag.
         return WidgetsKt.updateWidgetPosition((W0_2)this.first, (WidgetEngine)this.second, (String)firstArg, ((Float)secondArg).floatValue(), ((Float)thirdArg).floatValue());
      default:
         // Both captured values are cast to d_2, so for this kind first and second must both be
         // d_2 instances.
         return WidgetsKt.layeredBox((d_2)this.first, (d_2)this.second, (r_2)firstArg, (l_2)secondArg, ((Integer)thirdArg).intValue());
      }
   }
}
