/*
 * One-argument handler that pairs a settings store with a state. On invoke it passes both,
 * together with the value, to one of fifteen setters spread over MainActivityKt,
 * ModeratorLinkSectionKt and ObsPanelKt, chosen by kind. Kinds 0 to 5 are general and remote
 * toggles, and kinds 6 to 14 are OBS scene, source and automation settings.
 */
package com.cyterex.app;

import a4.c_2;
import T.a0_2;

public final class SettingsToggleFunction implements c_2 {
   public final SettingsStore store;
   public final a0_2 state;
   // Selects which settings handler invoke() forwards to.
   public final int kind;

   public SettingsToggleFunction(SettingsStore store, a0_2 state, int kind) {
      this.kind = kind;
      this.store = store;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      // The value is unboxed as a Boolean for every kind except 6, 7 and 8, which expect a String.
      // A Boolean value sent to kind 6, or a null sent to a Boolean kind, throws.
      switch(this.kind) {
      case 0:
         return MainActivityKt.settingsSheetSwitchRow(this.store, this.state, ((Boolean)value).booleanValue());
      case 1:
         return MainActivityKt.settingsSheetAlertToggle(this.store, this.state, ((Boolean)value).booleanValue());
      case 2:
         return MainActivityKt.settingsToggleAction(this.store, this.state, ((Boolean)value).booleanValue());
      case 3:
         return MainActivityKt.applySettingToggle(this.store, this.state, ((Boolean)value).booleanValue());
      case 4:
         // Kinds 4 and 5 route to the remote-link handlers rather than to MainActivityKt.
         return ModeratorLinkSectionKt.onRemoteStartToggled(this.store, this.state, ((Boolean)value).booleanValue());
      case 5:
         return ModeratorLinkSectionKt.onRemoteChatToggled(this.store, this.state, ((Boolean)value).booleanValue());
      case 6:
         // Kinds 6 to 8 carry text, such as a scene or source name, and it is passed through
         // uncast beyond String.
         return ObsPanelKt.mainSceneChanged(this.store, this.state, (String)value);
      case 7:
         return ObsPanelKt.brbSceneChanged(this.store, this.state, (String)value);
      case 8:
         return ObsPanelKt.onSourceNameChanged(this.store, this.state, (String)value);
      case 9:
         // Kinds 9 to 14 cover OBS automation switches, one kind per setting.
         return ObsPanelKt.onAutoSwitchChanged(this.store, this.state, ((Boolean)value).booleanValue());
      case 10:
         return ObsPanelKt.directModeChanged(this.store, this.state, ((Boolean)value).booleanValue());
      case 11:
         return ObsPanelKt.autoStartStreamChanged(this.store, this.state, ((Boolean)value).booleanValue());
      case 12:
         return ObsPanelKt.autoStopStreamChanged(this.store, this.state, ((Boolean)value).booleanValue());
      case 13:
         return ObsPanelKt.autoStartRecordChanged(this.store, this.state, ((Boolean)value).booleanValue());
      // Kinds 14 and above, and negative kinds, all set auto-stop recording.
      default:
         return ObsPanelKt.autoStopRecordChanged(this.store, this.state, ((Boolean)value).booleanValue());
      }
   }
}
