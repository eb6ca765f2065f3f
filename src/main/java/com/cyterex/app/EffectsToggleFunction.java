/*
 * One-argument handler that pairs an effects controller with a state. On invoke it routes the
 * value to one of five functions, chosen by kind; four of them are in EffectsPanelKt and one is in
 * MainActivityKt.
 */
package com.cyterex.app;

import a4.c_2;
import java.util.List;
import T.a0_2;

public final class EffectsToggleFunction implements c_2 {
   public final EffectsController controller;
   public final a0_2 state;
   // Selects which effects handler invoke() forwards to.
   public final int kind;

   public EffectsToggleFunction(EffectsController controller, a0_2 state, int kind) {
      this.kind = kind;
      this.controller = controller;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      // The expected argument type depends on kind: a Boolean for 0, 1 and 3, a c_2 for 2, and a
      // List for any other value. A mismatch throws ClassCastException.
      switch(this.kind) {
      case 0:
         return EffectsPanelKt.quickSheetRow(this.controller, this.state, ((Boolean)value).booleanValue());
      case 1:
         return EffectsPanelKt.quickSheetToggle(this.controller, this.state, ((Boolean)value).booleanValue());
      case 2:
         return EffectsPanelKt.applyEffectsUpdate(this.controller, this.state, (c_2)value);
      case 3:
         return EffectsPanelKt.controllerToggle(this.controller, this.state, ((Boolean)value).booleanValue());
      default:
         // Kinds 4 and above, and negative kinds, leave EffectsPanelKt and go to
         // MainActivityKt.effectsPanel.
         return MainActivityKt.effectsPanel(this.controller, this.state, (List)value);
      }
   }
}
