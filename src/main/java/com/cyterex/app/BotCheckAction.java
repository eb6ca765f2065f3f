/*
 * Turns one LowBatteryWatch plus a mode number into a no-argument Kotlin function, so any of ten
 * BotSelfCheck battery checks can be held as a value and run later against that same watch.
 * Invoking it hands the watch to the check the mode selects and returns that check's result
 * unchanged.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class BotCheckAction implements Function0 {
    public final int mode;
    public final LowBatteryWatch watch;

    public BotCheckAction(LowBatteryWatch lowBatteryWatch, int i) {
        this.mode = i;
        this.watch = lowBatteryWatch;
    }

    @Override
    public final Object invoke() {
        // Modes 0 through 8 each reach their own check. Any other value, whether 9, a larger
        // number or a negative one, falls to the charging check.
        switch (this.mode) {
            case 0:
                return BotSelfCheck.isBatteryNegativeIgnored(this.watch);
            case 1:
                return BotSelfCheck.isBatteryTwelveIgnored(this.watch);
            case 2:
                return BotSelfCheck.isBatteryNineYieldsTen(this.watch);
            case 3:
                return BotSelfCheck.isBatteryEightIgnored(this.watch);
            case 4:
                return BotSelfCheck.isBatterySevenIgnored(this.watch);
            case 5:
                return BotSelfCheck.isBatteryFiveReported(this.watch);
            case 6:
                return BotSelfCheck.isBatteryThreeIgnored(this.watch);
            case 7:
                return BotSelfCheck.isBatteryTwoReported(this.watch);
            case 8:
                return BotSelfCheck.isBatteryTwoIgnored(this.watch);
            default:
                return BotSelfCheck.isBatteryChargingResetsToTen(this.watch);
        }
    }
}
