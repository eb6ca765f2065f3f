/*
 * Defers one settings-dependent self-check. The constructor stores a BotSelfCheck instance, a
 * command, bot settings and a variant. invoke passes all three objects to the static BotSelfCheck
 * method that the variant names. The self-check instance is passed as an explicit first argument
 * and is not used as the receiver of the call.
 */
package com.cyterex.app;

// Runs one bot self-check case for a command against bot settings, chosen by variant.
public final class BotSettingsCheckAction implements a4.a_2 {
    public final int variant;

    public final BotSelfCheck botSelfCheck;

    public final BotCommand botCommand;

    public final BotSettings botSettings;

    public BotSettingsCheckAction(BotSelfCheck botSelfCheck, BotCommand botCommand, BotSettings botSettings, int i) {
        this.variant = i;
        this.botSelfCheck = botSelfCheck;
        this.botCommand = botCommand;
        this.botSettings = botSettings;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 3 are the subscriber tier cases. Any other value, including negatives,
        // runs isKickNotAllowed.
        switch (this.variant) {
            case 0:
                return BotSelfCheck.isSubscriberNotAllowedNoTier(this.botSelfCheck, this.botCommand, this.botSettings);
            case 1:
                return BotSelfCheck.isSubscriberTierTwoAllowed(this.botSelfCheck, this.botCommand, this.botSettings);
            case 2:
                return BotSelfCheck.isSubscriberTierOneDenied(this.botSelfCheck, this.botCommand, this.botSettings);
            case 3:
                return BotSelfCheck.isSubscriberAllowedNoTier(this.botSelfCheck, this.botCommand, this.botSettings);
            default:
                return BotSelfCheck.isKickNotAllowed(this.botSelfCheck, this.botCommand, this.botSettings);
        }
    }
}
