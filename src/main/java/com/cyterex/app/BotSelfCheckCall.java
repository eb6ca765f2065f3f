/*
 * Binds a ReplyBudget to one of five BotSelfCheck checks chosen by kind. Each invoke reruns that
 * check against the same budget object and returns its result.
 */
package com.cyterex.app;

public final class BotSelfCheckCall implements a4.a_2 {
    public final int kind;
    public final ReplyBudget budget;

    public BotSelfCheckCall(ReplyBudget replyBudget, int kind) {
        this.kind = kind;
        this.budget = replyBudget;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            case 0: return BotSelfCheck.checkBudgetAcquire(budget);

            case 1: return BotSelfCheck.checkBudgetExhausted(budget);

            case 2: return BotSelfCheck.checkBudgetRefill(budget);

            case 3: return BotSelfCheck.isKickBudgetAcquired(budget);

            // Kind 4 and any value outside 0 to 3 reach the YouTube cap check.
            default: return BotSelfCheck.isYoutubeBudgetCapped(budget);
        }
    }
}
