/*
 * No-argument action that captures a context and two states, and on invoke either imports backup
 * text (kind 0) or toggles a QR code (any other kind).
 */
package com.cyterex.app;

import a4.a_2;
import android.content.Context;
import T.a0_2;

public final class SettingsBackupSupplier implements a_2 {
   public final Context context;
   public final a0_2 firstState;
   public final a0_2 secondState;
   // Selects which backup action invoke() forwards to.
   public final int kind;

   /**
    * The kind comes first and the context comes last, but both targets receive the context first,
    * followed by the two states.
    */
   public SettingsBackupSupplier(int kind, a0_2 firstState, a0_2 secondState, Context context) {
      this.kind = kind;
      this.context = context;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   @Override
   public final Object invoke() {
      // Only kind 0 imports, and every other value toggles the QR code.
      switch(this.kind) {
      case 0:
         return SettingsBackupKt.importBackupText(this.context, this.firstState, this.secondState);
      default:
         return SettingsBackupKt.toggleQrCode(this.context, this.firstState, this.secondState);
      }
   }
}
