/*
 * Wraps one of thirty parameterless calls as a zero-argument function, chosen by the id given at
 * construction, and returns whatever that call returns. Ids 0 to 23 reach BotSelfCheck functions.
 * Ids 24 to 28 reach capture, chat bot runtime, chat bot settings and webhook helpers, and every
 * other id reaches an EffectsController lambda. The instance holds no other state, so a given
 * instance always calls the same function.
 */
package com.cyterex.app;

import functions.Function0;

public final class SwitchSupplier0 implements Function0 {
  public final int $id;

  public SwitchSupplier0(int i) {
    this.$id = i;
  }

  @Override
  public final Object invoke() {
    Object obj;
    switch ($id) {
      // Id 0 is the only BotSelfCheck id whose target is not a numbered checks lambda.
      case 0: {
        obj = BotSelfCheck.isAliasEmptyRejected();
        break;
      }
      // From 1 to 23 the id equals the numeric suffix of the check it calls; for example, id 7
      // calls checks$lambda$7.
      case 1: {
        obj = BotSelfCheck.checks$lambda$1();
        break;
      }
      case 2: {
        obj = BotSelfCheck.checks$lambda$2();
        break;
      }
      case 3: {
        obj = BotSelfCheck.checks$lambda$3();
        break;
      }
      case 4: {
        obj = BotSelfCheck.checks$lambda$4();
        break;
      }
      case 5: {
        obj = BotSelfCheck.checks$lambda$5();
        break;
      }
      case 6: {
        obj = BotSelfCheck.checks$lambda$6();
        break;
      }
      case 7: {
        obj = BotSelfCheck.checks$lambda$7();
        break;
      }
      case 8: {
        obj = BotSelfCheck.checks$lambda$8();
        break;
      }
      case 9: {
        obj = BotSelfCheck.checks$lambda$9();
        break;
      }
      case 10: {
        obj = BotSelfCheck.checks$lambda$10();
        break;
      }
      case 11: {
        obj = BotSelfCheck.checks$lambda$11();
        break;
      }
      case 12: {
        obj = BotSelfCheck.checks$lambda$12();
        break;
      }
      case 13: {
        obj = BotSelfCheck.checks$lambda$13();
        break;
      }
      case 14: {
        obj = BotSelfCheck.checks$lambda$14();
        break;
      }
      case 15: {
        obj = BotSelfCheck.checks$lambda$15();
        break;
      }
      case 16: {
        obj = BotSelfCheck.checks$lambda$16();
        break;
      }
      case 17: {
        obj = BotSelfCheck.checks$lambda$17();
        break;
      }
      case 18: {
        obj = BotSelfCheck.checks$lambda$18();
        break;
      }
      case 19: {
        obj = BotSelfCheck.checks$lambda$19();
        break;
      }
      case 20: {
        obj = BotSelfCheck.checks$lambda$20();
        break;
      }
      case 21: {
        obj = BotSelfCheck.checks$lambda$21();
        break;
      }
      case 22: {
        obj = BotSelfCheck.checks$lambda$22();
        break;
      }
      case 23: {
        obj = BotSelfCheck.checks$lambda$23();
        break;
      }
      // Ids 24 to 28 leave BotSelfCheck and each call a helper in a different class.
      case 24: {
        obj = CaptureUiKt.captureStatus$isRepeat();
        break;
      }
      case 25: {
        obj = ChatBotRuntime.ip();
        break;
      }
      case 26: {
        obj = ChatBotSettingsKt.customCommandsTextVars();
        break;
      }
      case 27: {
        obj = ChatBotSettingsKt.lowBatteryRow$lambda$1();
        break;
      }
      case 28: {
        obj = DiscordWebhook.asDonationTick();
        break;
      }
      // Every id not matched above lands here, including 29, negative ids and anything larger than
      // 28.
      default: {
        obj = EffectsController.batteryCelsius$lambda$3();
        break;
      }
    }
    // The result is returned untyped. Callers must cast it to whatever the chosen target produces.
    return obj;
  }
}
