/*
 * One-argument handler that holds a callback, a widget, a list and an index, and on invoke passes
 * them with a String value either to setPlayerName (kind 0) or to setPollOption (any other kind).
 */
package com.cyterex.app;

import a4.c_2;
import java.util.List;

public final class StringBindingFunction implements c_2 {
   public final Widget widget;
   public final c_2 callback;
   public final List entries;
   public final int index;
   // Selects which setter invoke() forwards to.
   public final int kind;

   public StringBindingFunction(c_2 callback, Widget widget, List entries, int index, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.widget = widget;
      this.entries = entries;
      this.index = index;
   }

   @Override
   public final Object invoke(Object value) {
      // The same index and list reach both setters. A non-String value throws ClassCastException
      // before either setter runs.
      switch(this.kind) {
      case 0:
         return ScoreboardsKt.setPlayerName(this.callback, this.widget, this.entries, this.index, (String)value);
      default:
         return WidgetsExtraKt.setPollOption(this.callback, this.widget, this.entries, this.index, (String)value);
      }
   }
}
