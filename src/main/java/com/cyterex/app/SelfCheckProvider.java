/*
 * Maps a mode fixed at construction to one no-argument function and returns whatever that function
 * returns. Mode 0 runs BetaPanelsKt.emptyAction and mode 1 reads BotClocks.now. Modes 2 to 28 and
 * the default each run one BotSelfCheck method, so one class stands in for thirty separate
 * suppliers. Nothing is cached, and each invoke calls the target again.
 */
package com.cyterex.app;

public final class SelfCheckProvider implements a4.a_2 {
    // Selects which check is run.
    public final int mode;

    public SelfCheckProvider(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        // Any mode outside 0 to 28 reaches the default, isSnapWithArgsParsed, so for example 29
        // and 100 both land there.
        switch (this.mode) {
            case 0:
                return BetaPanelsKt.emptyAction();
            case 1:
                return BotClocks.now();
            case 2:
                // From this case on, every branch calls a BotSelfCheck method and returns its
                // result as an Object.
                return BotSelfCheck.isPermsRoundTrip();
            case 3:
                return BotSelfCheck.isWheelOptionsQuoted();
            case 4:
                return BotSelfCheck.isWheelOptionsUsage();
            case 5:
                return BotSelfCheck.isPollParsed();
            case 6:
                return BotSelfCheck.isMoblinMuteParsed();
            case 7:
                return BotSelfCheck.isAiAskParsed();
            case 8:
                return BotSelfCheck.isAiAskUsage();
            case 9:
                return BotSelfCheck.isTtsOnParsed();
            case 10:
                return BotSelfCheck.isSayUnicodeParsed();
            case 11:
                return BotSelfCheck.isStreamTitleParsed();
            case 12:
                return BotSelfCheck.isStreamStopParsed();
            case 13:
                return BotSelfCheck.isAliasesTooMany();
            case 14:
                return BotSelfCheck.isLocationSplitParsed();
            case 15:
                return BotSelfCheck.isMusicNextParsed();
            case 16:
                return BotSelfCheck.isMusicOverflowUsage();
            case 17:
                return BotSelfCheck.isAllMainWordsParse();
            case 18:
                return BotSelfCheck.isMoblinNotForBot();
            case 19:
                return BotSelfCheck.isSplitArgsQuoted();
            case 20:
                return BotSelfCheck.isSplitArgsUnterminatedNull();
            case 21:
                return BotSelfCheck.isSplitArgsEmptyQuotes();
            case 22:
                // Modes 22, 23, 25 and 26 all call isMatchEnum methods, while mode 24 between them
                // calls isPermsUnknownSlotDropped.
                return BotSelfCheck.isMatchEnumExact();
            case 23:
                return BotSelfCheck.isMatchEnumPrefixReset();
            case 24:
                return BotSelfCheck.isPermsUnknownSlotDropped();
            case 25:
                return BotSelfCheck.isMatchEnumAmbiguousNull();
            case 26:
                return BotSelfCheck.isMatchEnumEmptyNull();
            case 27:
                return BotSelfCheck.isPlainHelloNotForBot();
            case 28:
                return BotSelfCheck.isOtherCommandNotForBot();
            default:
                return BotSelfCheck.isSnapWithArgsParsed();
        }
    }
}
