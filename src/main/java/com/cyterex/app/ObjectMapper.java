/*
 * Applies one of thirty stateless functions to its single argument, chosen by the kind set at
 * construction. Apart from kind it keeps no state. The argument is cast to the type the chosen
 * function takes, so a wrong type throws ClassCastException.
 */
package com.cyterex.app;

import a4.c_2;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** Stateless one-argument callback; kind selects the function that is applied. */
public final class ObjectMapper implements c_2 { public final int kind;
    public ObjectMapper(int i) { kind = i; }

    @Override public Object invoke(Object p1) { switch (kind) {
    // Kinds 0 to 2 call the ChatBotSettingsStore emptiness checks on a List or a Map.
    case 0: return ChatBotSettingsStore.isCustomEmpty((List) p1);
    case 1: return ChatBotSettingsStore.isAliasesEmpty((List) p1);
    case 2: return ChatBotSettingsStore.isPermsEmpty((Map) p1);
    case 3: return ChatComposeKt.platformDisplayName((ChatPlatform) p1);
    // Kinds 4 and 22 both take a boxed Byte, through DeviceIdentity and EmoteCatalog respectively.
    case 4: return DeviceIdentity.hexByte((Byte) p1);
    case 5: return DiscordUiBridge.isValidInput((String) p1);
    case 6: return DiscordWebhook.Companion.isValidWebhookUrl((String) p1);
    case 7: return EffectChain.geometryNoOp((SubPass) p1);
    // Kinds 8 to 19 each build one effect pass from a Context through EffectFactory.
    case 8: return EffectFactory.makeLutPass((Context) p1);
    case 9: return EffectFactory.makeAnalogTvPass((Context) p1);
    case 10: return EffectFactory.makeFrameLayoutPass((Context) p1);
    case 11: return EffectFactory.makeChromaPass((Context) p1);
    case 12: return EffectFactory.makeZonePass((Context) p1);
    case 13: return EffectFactory.makeTonePass((Context) p1);
    case 14: return EffectFactory.makeBeautyPass((Context) p1);
    case 15: return EffectFactory.makeGeometryPass((Context) p1);
    case 16: return EffectFactory.makePrivacyPass((Context) p1);
    case 17: return EffectFactory.makePixellatePass((Context) p1);
    case 18: return EffectFactory.makeWhirlpoolPass((Context) p1);
    case 19: return EffectFactory.makePinchPass((Context) p1);
    case 20: return EffectsPanelKt.applyPrivacySpec((PrivacySpec) p1);
    case 21: return EffectsStore.toKeyText((EffectType) p1);
    case 22: return EmoteCatalog.formatByte((Byte) p1);
    case 23: return KickAuth.formatQueryEntry((Map.Entry) p1);
    case 24: return KickChatSource.parseKickInput((i4.i) p1);
    case 25: return MainActivityKt.destinationLabel((Destination) p1);
    case 26: return MainActivityKt.captureSettingsLabel((String) p1);
    case 27: return MainActivityKt.isCaptureSettingsSection((String) p1);
    case 28: return MainActivityKt.isCaptureSettingKey((String) p1);
    // Kind 29, and any value outside 0 to 28, ends here.
    default: return PredefinedMessagesKt.quickRowKey((PredefinedMessage) p1);
    } }
}
