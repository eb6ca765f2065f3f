/*
 * Binds one BotCommand and a mode into a no-argument Kotlin function, so each of fourteen
 * BotSelfCheck command checks can be passed around and run later against the same command.
 * Invoking it forwards the command to the selected check and returns that check's result as is.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class BotCommandAction implements Function0 {
    public final int mode;
    public final BotCommand command;

    public BotCommandAction(BotCommand botCommand, int i) {
        this.mode = i;
        this.command = botCommand;
    }

    @Override
    public final Object invoke() {
        // Modes 0 through 12 each select a distinct check. Mode 13 and any out-of-range value
        // reach the default branch, so a mistyped mode runs the audio gate check instead of
        // failing.
        switch (this.mode) {
            case 0:
                return BotSelfCheck.isMuteBotOff(this.command);
            case 1:
                return BotSelfCheck.isRunRecordedFloor(this.command);
            case 2:
                return BotSelfCheck.isNoteRunRejectsOther(this.command);
            case 3:
                return BotSelfCheck.isAudioFloorChain(this.command);
            case 4:
                return BotSelfCheck.isStreamControlOff(this.command);
            case 5:
                return BotSelfCheck.isOwnerAllowedWithGate(this.command);
            case 6:
                return BotSelfCheck.isModDeniedWhenGateOn(this.command);
            case 7:
                return BotSelfCheck.isStreamModsOptInAllowed(this.command);
            case 8:
                return BotSelfCheck.isStreamGateAllowed(this.command);
            case 9:
                return BotSelfCheck.isOwnerAllowed(this.command);
            case 10:
                return BotSelfCheck.isModNotAllowedDefault(this.command);
            case 11:
                return BotSelfCheck.isModAllowed(this.command);
            case 12:
                return BotSelfCheck.isPlainTextDenied(this.command);
            default:
                return BotSelfCheck.isAudioGateOtherAllowed(this.command);
        }
    }
}
