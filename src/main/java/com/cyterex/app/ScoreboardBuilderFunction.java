/*
 * Holds a callback, a widget and an int, and its b method always forwards them to
 * golfHoleCountRow, along with the three arguments cast to a scope, an l_2 and an Integer.
 */
package com.cyterex.app;

import a4.c_2;
import a4.f_2;
import T.l_2;
import z.Q_2;

public final class ScoreboardBuilderFunction implements f_2 {
   public final c_2 callback;
   public final Widget widget;
   // Passed through as the first argument of the row function.
   public final int kind;

   public ScoreboardBuilderFunction(c_2 callback, Widget widget, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.widget = widget;
   }

   @Override
   public final Object b(Object scope, Object composer, Object changed) {
      // Unlike the other holders, this one has no switch. The third argument must be a non-null
      // Integer.
      return ScoreboardsKt.golfHoleCountRow(this.kind, this.callback, this.widget, (Q_2)scope, (l_2)composer, ((Integer)changed).intValue());
   }
}
