/*
 * Three-argument function holding a privacy spec, an effects controller, a state and a kind. Its b
 * method casts the first argument to Q_2 and the second to l_2, and forwards everything to either
 * the quick sheet (kind 0) or the spec column.
 */
package com.cyterex.app;

import a4.f_2;
import T.a0_2;
import T.l_2;
import z.Q_2;

public final class EffectsPanelFunction implements f_2 {
   public final PrivacySpec spec;
   public final EffectsController controller;
   public final a0_2 state;
   // Selects which privacy section b() forwards to.
   public final int kind;

   public EffectsPanelFunction(PrivacySpec spec, EffectsController controller, a0_2 state, int kind) {
      this.kind = kind;
      this.spec = spec;
      this.controller = controller;
      this.state = state;
   }

   @Override
   public final Object b(Object scope, Object composer, Object changed) {
      // Any kind other than 0 renders the spec column. The third argument must be a non-null
      // Integer.
      switch(this.kind) {
      case 0:
         return EffectsPanelKt.privacyQuickSheet(this.spec, this.controller, this.state, (Q_2)scope, (l_2)composer, ((Integer)changed).intValue());
      default:
         return EffectsPanelKt.privacySpecColumn(this.spec, this.controller, this.state, (Q_2)scope, (l_2)composer, ((Integer)changed).intValue());
      }
   }
}
