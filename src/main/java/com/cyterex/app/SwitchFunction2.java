/*
 * Wraps one of eight composable callbacks as a two-argument function that receives a Composer and
 * an int. The id chosen at construction picks the function invoke calls. Four stored objects and a
 * fixed int are passed on, followed by the two call arguments. The fields are generic, so each
 * case casts them back to what its target takes, and the two constructors fill p2 and p3 from
 * opposite argument positions.
 */
package com.cyterex.app;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import functions.Function3;
import runtime.Composer;
import ui.ListenerHolder;

import java.util.List;

public final class SwitchFunction2 implements Function2 {
  public final int $id;
  public final Object p0;
  public final Object p1;
  public final Object p2;
  public final Object p3;
  /**
   * The int passed as the fifth argument of every target, ahead of the Composer and the call's
   * int.
   */
  public final int p4;

  /**
   * Stores the third argument in p2 and the fourth in p3. The Object constructor below does the
   * reverse.
   */
  public SwitchFunction2(Object obj, Function1 function1,
      Function1 function12, Function0 function0, int i, int i2) {
    this.$id = i2;
    this.p0 = obj;
    this.p1 = function1;
    this.p2 = function12;
    this.p3 = function0;
    this.p4 = i;
  }

  /**
   * Stores the third argument in p3 and the fourth in p2. So the same case reads different
   * arguments depending on which constructor built the instance.
   */
  public SwitchFunction2(Object obj, Object obj2, Object obj3, Object obj4,
      int i, int i2) {
    this.$id = i2;
    this.p0 = obj;
    this.p1 = obj2;
    this.p3 = obj3;
    this.p2 = obj4;
    this.p4 = i;
  }

  /**
   * arg0 must be a Composer and arg1 an Integer for every id. Each case reorders the stored fields
   * to match its target's parameter list.
   */
  @Override
  public final Object invoke(Object arg0, Object arg1) {
    // Cases 0 to 5 pass p3 before p2 to their targets, while case 6 and the default pass p2 before
    // p3. Any id above 6 or below 0 takes the default.
    switch (this.$id) {
      case 0: {
        Composer p0 = (Composer) arg0;
        int p1 = (Integer) arg1;
        Function0 function0 = (Function0) this.p2;
        int i = this.p4;
        return PredefinedMessagesKt.editorDialogAt$lambda$3((PredefEditor) this.p0, (Function2) this.p1,
            (Function0) this.p3, function0, i, p0, p1);
      }
      case 1: {
        Composer p02 = (Composer) arg0;
        int p12 = (Integer) arg1;
        Function1 function1 = (Function1) this.p2;
        int i2 = this.p4;
        // p1 is passed without a cast, so this target receives it as a plain Object.
        return CaptureUiKt.captureListItems$lambda$8(
            (List) this.p0,
            this.p1,
            (Function3) this.p3,
            function1, i2, p02, p12);
      }
      case 2: {
        Composer p03 = (Composer) arg0;
        int p13 = (Integer) arg1;
        Function1 function12 = (Function1) this.p2;
        int i3 = this.p4;
        return ChatBotSettingsKt.chipRow$lambda$2((List) this.p0, this.p1, (Function1) this.p3,
            function12, i3, p03, p13);
      }
      case 3: {
        Composer p04 = (Composer) arg0;
        int p14 = (Integer) arg1;
        Function1 function13 = (Function1) this.p2;
        int i4 = this.p4;
        return EffectsPanelKt.mlStatusIndicator$lambda$0(
            (DetectorKind) this.p0, (MlStatus) this.p1, (Integer) this.p3,
            function13, i4, p04, p14);
      }
      case 4: {
        Composer p05 = (Composer) arg0;
        int p15 = (Integer) arg1;
        int i5 = this.p4;
        // Here p2 is read as ControlPlane and p3 as RemoteLink. Which object sits in each slot
        // depends on the constructor used.
        return ModeratorLinkSectionKt.RefreshModeratorLinkSection$lambda$8$lambda$7$lambda$6(
            (SettingsStore) this.p0, (RemoteSecrets) this.p1, (RemoteLink) this.p3,
            (ControlPlane) this.p2, i5, p05, p15);
      }
      case 5: {
        Composer p06 = (Composer) arg0;
        int p16 = (Integer) arg1;
        Function0 function05 = (Function0) this.p2;
        int i6 = this.p4;
        return PrivacyZoneEditorKt.updateZoneChipRow$lambda$13((PrivacyZone) this.p0, (ListenerHolder) this.p1,
            (Function0) this.p3, function05, i6, p06, p16);
      }
      case 6: {
        Composer p07 = (Composer) arg0;
        int p17 = (Integer) arg1;
        int i7 = this.p4;
        return WheelBingoKt.recomposeBingoControls$lambda$4((Widget) this.p0,
            (Function1) this.p1, (Function1) this.p2, (Function0) this.p3, i7, p07, p17);
      }
      default: {
        Composer p08 = (Composer) arg0;
        int p18 = (Integer) arg1;
        Function0 function07 = (Function0) this.p3;
        int i8 = this.p4;
        return WidgetsKt.widgetSection$lambda$2((String) this.p0, (Function1) this.p1,
            (Function1) this.p2, function07, i8, p08, p18);
      }
    }
  }
}
