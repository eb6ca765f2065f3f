/*
 * Bundles an enabled flag, two callbacks, a flags value and a kind selector, and on invoke hands
 * all four stored values, plus the two call arguments, to one of three CaptureUiKt functions. The
 * kind picks the function: 0 is the row, 1 is the switch, and anything else is the chip.
 */
package com.cyterex.app;

import a4.a_2;
import a4.c_2;
import a4.e_2;
import T.l_2;

public final class CaptureFlagFunction implements e_2 {
   public final boolean enabled;
   public final a_2 action;
   public final c_2 callback;
   public final int flags;
   // Selects which capture row invoke() forwards to.
   public final int kind;

   public CaptureFlagFunction(boolean enabled, a_2 action, c_2 callback, int flags, int kind) {
      this.kind = kind;
      this.enabled = enabled;
      this.action = action;
      this.callback = callback;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Any kind other than 0 or 1 falls to the chip branch, including negative values. The second
      // argument must be a non-null Integer, because the unboxing cast throws on null or on any
      // other type.
      switch(this.kind) {
      case 0:
         return CaptureUiKt.captureFlagRow(this.enabled, this.action, this.callback, this.flags, (l_2)composer, ((Integer)changed).intValue());
      case 1:
         return CaptureUiKt.captureFlagSwitch(this.enabled, this.action, this.callback, this.flags, (l_2)composer, ((Integer)changed).intValue());
      default:
         return CaptureUiKt.captureFlagChip(this.enabled, this.action, this.callback, this.flags, (l_2)composer, ((Integer)changed).intValue());
      }
   }
}
