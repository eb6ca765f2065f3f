/*
 * No-argument action that captures a callback and an int, and on invoke passes both to an
 * audio-sync step or to a bingo mark notification, depending on kind.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;

public final class NoArgSupplier implements a_2 {
   public final c_2 callback;
   public final int value;
   // Selects which action invoke() forwards to.
   public final int kind;

   /**
    * The parameter order is value, kind, callback, which differs from the order of the fields.
    */
   public NoArgSupplier(int value, int kind, c_2 callback) {
      this.kind = kind;
      this.callback = callback;
      this.value = value;
   }

   @Override
   public final Object invoke() {
      // Kinds 0 and 1 call the increment and decrement with the same stored value, and any other
      // kind calls notifyMarked.
      switch(this.kind) {
      case 0:
         return ObsPanelKt.incrementAudioSync(this.callback, this.value);
      case 1:
         return ObsPanelKt.decrementAudioSync(this.callback, this.value);
      default:
         return WheelBingoKt.notifyMarked(this.callback, this.value);
      }
   }
}
