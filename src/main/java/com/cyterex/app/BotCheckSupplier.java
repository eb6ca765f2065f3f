/*
 * Wraps a parameterless BotSelfCheck case as a callable. Its only state is the variant number
 * fixed at construction, and invoke maps that number to one static check and returns whatever the
 * check returns. Nothing else is captured, so two instances with the same variant behave
 * identically, and the result depends only on BotSelfCheck itself.
 */
package com.cyterex.app;

// Runs one parameterless bot self-check case, chosen by variant.
public final class BotCheckSupplier implements a4.a_2 {
    public final int variant;

    public BotCheckSupplier(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke() {
        // Cases 0 through 28 each name one check. Any other value, including negatives and 29 or
        // more, runs isAiQuestionUrlNull, so a new check needs its own case placed before the
        // default branch.
        switch (this.variant) {
            case 0:
                return BotSelfCheck.isCustomRoundTrip();
            case 1:
                return BotSelfCheck.isCustomJsonNopeEmpty();
            case 2:
                return BotSelfCheck.isCustomMissingIdGetsOne();
            case 3:
                return BotSelfCheck.isAliasSnapValid();
            case 4:
                return BotSelfCheck.isAliasMoblinReserved();
            case 5:
                // Unlike the neighbouring entries, this name does not start with is. Its return
                // value is still passed through as an Object without any conversion.
                return BotSelfCheck.batteryRecoveryLevel();
            case 6:
                return BotSelfCheck.isOutgoingBangStripped();
            case 7:
                return BotSelfCheck.isAliasPrefixRejected();
            case 8:
                return BotSelfCheck.isCaptionMassMentionsStripped();
            case 9:
                return BotSelfCheck.isCaptionMentionKept();
            case 10:
                return BotSelfCheck.isSplitShortText();
            case 11:
                return BotSelfCheck.isSplitBlankEmpty();
            case 12:
                return BotSelfCheck.isUserPrefixMaxLength();
            case 13:
                return BotSelfCheck.isUserPrefixPlain();
            case 14:
                return BotSelfCheck.isUserPrefixStripsAt();
            case 15:
                return BotSelfCheck.isAliasTooShort();
            case 16:
                return BotSelfCheck.isMeStripped();
            case 17:
                return BotSelfCheck.isUserPrefixUrlNull();
            case 18:
                return BotSelfCheck.isUserPrefixInviteNull();
            case 19:
                return BotSelfCheck.isUserPrefixBlankNull();
            case 20:
                return BotSelfCheck.isCutShort();
            case 21:
                return BotSelfCheck.isOutgoingDotStripped();
            case 22:
                return BotSelfCheck.isOutgoingCollapsesWhitespace();
            case 23:
                return BotSelfCheck.isOutgoingEmptyNull();
            case 24:
                return BotSelfCheck.isOutgoingCutWithEllipsis();
            case 25:
                return BotSelfCheck.isAiAnswerSanitized();
            case 26:
                return BotSelfCheck.isAliasOneWordRejected();
            case 27:
                return BotSelfCheck.isAiAnswerBangStripped();
            case 28:
                return BotSelfCheck.isAiQuestionCleaned();
            default:
                return BotSelfCheck.isAiQuestionUrlNull();
        }
    }
}
