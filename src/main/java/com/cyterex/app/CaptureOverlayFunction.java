/*
 * Holds an overlay state, a modifier, two ints and a kind. On invoke it passes them, together with
 * the two call arguments, to either the overlay panel or the overlay controls function in
 * CaptureUiKt.
 */
package com.cyterex.app;

import a4.e_2;
import f0.r_2;
import T.l_2;

public final class CaptureOverlayFunction implements e_2 {
   public final CaptureOverlayState state;
   public final r_2 modifier;
   public final int flags;
   public final int defaults;
   // Selects which overlay function invoke() forwards to.
   public final int kind;

   public CaptureOverlayFunction(CaptureOverlayState state, r_2 modifier, int flags, int defaults, int kind) {
      this.kind = kind;
      this.state = state;
      this.modifier = modifier;
      this.flags = flags;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Only kind 0 reaches the panel, and every other value reaches the controls. The second
      // argument is unboxed, so it must be a non-null Integer.
      switch(this.kind) {
      case 0:
         return CaptureUiKt.captureOverlayPanel(this.state, this.modifier, this.flags, this.defaults, (l_2)composer, ((Integer)changed).intValue());
      default:
         return CaptureUiKt.captureOverlayControls(this.state, this.modifier, this.flags, this.defaults, (l_2)composer, ((Integer)changed).intValue());
      }
   }
}
