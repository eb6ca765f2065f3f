/*
 * Adapts a Compose settings callback to a one-argument function. The id chosen at construction
 * decides how the argument is unboxed and which function gets the store, the two states and that
 * value.
 */
package com.cyterex.app;

import functions.Function1;
import runtime.MutableState;

public final class ChatBotSettingsCallback implements Function1 {
  public final int $id;
  public final ChatBotSettingsStore p0;
  public final MutableState p1;
  public final MutableState p2;

  public ChatBotSettingsCallback(ChatBotSettingsStore chatBotSettingsStore,
      MutableState mutableState, MutableState mutableState2, int i) {
    this.$id = i;
    this.p0 = chatBotSettingsStore;
    this.p1 = mutableState;
    this.p2 = mutableState2;
  }

  @Override
  public final Object invoke(Object arg0) {
    MutableState p12;
    // Id 0 unboxes a Boolean for lowBatteryRow$lambda$4. Every other id unboxes an Integer for
    // botAiSectionToggle$lambda$0, so the caller must pass the type that matches its id.
    switch (this.$id) {
      case 0: {
        boolean p02 = (Boolean) arg0;
        p12 = this.p1;
        return ChatBotSettingsKt.lowBatteryRow$lambda$4(this.p0, p12, this.p2, p02);
      }
      default: {
        int p03 = (Integer) arg0;
        p12 = this.p1;
        return ChatBotSettingsKt.botAiSectionToggle$lambda$0(this.p0, p12, this.p2, p03);
      }
    }
  }
}
