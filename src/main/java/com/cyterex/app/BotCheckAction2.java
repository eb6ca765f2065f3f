/*
 * Defers one bot self-check until invoke is called. The constructor captures a message, a command
 * and a runtime state along with a variant number. invoke passes the three captured objects
 * unchanged to the BotSelfCheck static method that the variant selects, and returns its result as
 * an Object. All fields are final, so repeated invokes on one instance make the same call with the
 * same arguments.
 */
package com.cyterex.app;

// Runs one bot self-check case for a message, command and runtime state, chosen by variant.
public final class BotCheckAction2 implements a4.a_2 {
    public final int variant;

    public final BotMessage botMessage;

    public final BotCommand botCommand;

    public final BotRuntimeState botRuntimeState;

    /**
     * The variant is the last constructor parameter but the first field assigned; callers must
     * pass it after the three objects.
     */
    public BotCheckAction2(BotMessage botMessage, BotCommand botCommand, BotRuntimeState botRuntimeState, int i) {
        this.variant = i;
        this.botMessage = botMessage;
        this.botCommand = botCommand;
        this.botRuntimeState = botRuntimeState;
    }

    @Override
    public final Object invoke() {
        // Variants 0 through 6 each map to one named check. Every other value, including negatives
        // and anything above 7, runs isCooldownDenied.
        switch (this.variant) {
            case 0:
                return BotSelfCheck.isCooldownAfterUserNote(this.botMessage, this.botCommand, this.botRuntimeState);
            case 1:
                return BotSelfCheck.isOwnerAllowedAfterFloor(this.botMessage, this.botCommand, this.botRuntimeState);
            case 2:
                return BotSelfCheck.isSameModUserCooldown(this.botMessage, this.botCommand, this.botRuntimeState);
            case 3:
                return BotSelfCheck.isModAllowedAfterCooldown(this.botMessage, this.botCommand, this.botRuntimeState);
            case 4:
                return BotSelfCheck.isModAllowedAfterLongWait(this.botMessage, this.botCommand, this.botRuntimeState);
            case 5:
                return BotSelfCheck.isModAllowedWithSettings(this.botMessage, this.botCommand, this.botRuntimeState);
            case 6:
                return BotSelfCheck.isCooldownAfterGlobalNote(this.botMessage, this.botCommand, this.botRuntimeState);
            default:
                return BotSelfCheck.isCooldownDenied(this.botMessage, this.botCommand, this.botRuntimeState);
        }
    }
}
