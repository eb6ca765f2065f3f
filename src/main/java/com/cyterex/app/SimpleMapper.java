/*
 * Applies one of thirty stateless functions to its single argument, picked by the kind fixed at
 * construction. Each case casts the argument to the type its function takes, so a caller must pair
 * a kind with a matching input. A mismatch throws ClassCastException.
 */
package com.cyterex.app;

import a4.c_2;

import C.o_2;

import java.io.File;
import java.net.NetworkInterface;
import java.util.List;

/** Stateless one-argument callback; kind selects the function that is applied. */
public final class SimpleMapper implements c_2 { public final int kind;
    public SimpleMapper(int i) { kind = i; }

    @Override public Object invoke(Object p1) { switch (kind) {
    case 0: return AudioMixer.isDrained((AudioMixer.Active) p1);
    case 1: return SrtlaSender.describeLink((SrtlaSender.Link) p1);
    // Kinds 2 to 5 each map a SlotStatus through one StreamEngine.SlotChecker function.
    case 2: return StreamEngine.SlotChecker.markConnecting((SlotStatus) p1);
    case 3: return StreamEngine.SlotChecker.markAuthFailed((SlotStatus) p1);
    case 4: return StreamEngine.SlotChecker.markIdle((SlotStatus) p1);
    case 5: return StreamEngine.SlotChecker.markLive((SlotStatus) p1);
    // Kinds 6 and 7 both inspect a NetworkInterface through ActionCamera.
    case 6: return ActionCamera.isUsableInterface((NetworkInterface) p1);
    case 7: return ActionCamera.interfaceAddresses((NetworkInterface) p1);
    case 8: return AlertEngine.alertKindLabel((AlertKind) p1);
    case 9: return BetaPanelsKt.destinationKey((Destination) p1);
    case 10: return BetaPanelsKt.sceneKey((Scene) p1);
    case 11: return BetaPanelsKt.dashboardItemSpan((o_2) p1);
    case 12: return BetaPanelsKt.statusItemSpan((o_2) p1);
    // Kinds 13 to 16 each take a ChatPlatform and go to BotSelfCheck.
    case 13: return BotSelfCheck.twitchReplyLimit((ChatPlatform) p1);
    case 14: return BotSelfCheck.noReplyLimit((ChatPlatform) p1);
    case 15: return BotSelfCheck.kickHelpLimit((ChatPlatform) p1);
    case 16: return BotSelfCheck.platformBudgetLimit((ChatPlatform) p1);
    // Kinds 17, 22 and 28, and the default, take a boxed Integer. A null argument passes the cast
    // unchanged.
    case 17: return BotSelfCheck.wordAt((Integer) p1);
    case 18: return CapturePanelsKt.fileLabel((File) p1);
    case 19: return CapturePanelsKt.historyRowKey((CaptureHistoryRow) p1);
    case 20: return CapturePanelsKt.fileSizeLabel((File) p1);
    case 21: return CapturePanelsKt.fileNameOf((File) p1);
    case 22: return CaptureUiKt.captureCountLabel((Integer) p1);
    case 23: return CaptureUiKt.captureFlagLabel((Boolean) p1);
    case 24: return ChatBotCommands.joinLine((List) p1);
    case 25: return ChatBotCommands.spanText((TextSpan) p1);
    case 26: return ChatBotSettingsKt.customPreviewText((TextSpan) p1);
    case 27: return ChatBotSettingsKt.joinPreviewLine((List) p1);
    case 28: return ChatBotSettingsKt.permissionLabel((Integer) p1);
    // Kind 29, and any value outside 0 to 28, ends here.
    default: return ChatBotSettingsKt.aiSectionText((Integer) p1);
    } }
}
