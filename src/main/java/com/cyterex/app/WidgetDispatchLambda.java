/*
 * Lets many small composable labels share one class. Each instance captures a single int and a
 * variant. invoke forwards that int, with the composer and changed flags, to the label function
 * that the variant selects across several Kt files. The function receiving the int decides what
 * the int means, not this class.
 */
package com.cyterex.app;

// Composable lambda that renders one of several widget labels for a captured value, chosen by variant.
public final class WidgetDispatchLambda implements a4.e_2 {
    public final int variant;

    public final int value;

    /**
     * The parameters are swapped relative to the fields: the first is the captured value and the
     * second is the variant. For example, new WidgetDispatchLambda(3, 14) forwards 3 to
     * countLabel.
     */
    public WidgetDispatchLambda(int i, int i2) {
        this.variant = i2;
        this.value = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Cases 0 to 19 are explicit; any other variant, including 20 and negatives, renders
        // slotLabel.
        switch (this.variant) {
            case 0:
                // Each branch does its own casts, so a non-Integer changedArg fails with
                // ClassCastException only in the branch that runs.
                return TextWidgetKt.unitLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 1:
                return TextWidgetKt.alignLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 2:
                return TipSourcesKt.RumbleChatCardRecompose(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 3:
                return TwitchEventsCardKt.invokeCard(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 4:
                return WebhookTipsKt.renderCard(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 5:
                return WheelBingoKt.weightIndexLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 6:
                return WheelBingoKt.optionsHeaderLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 7:
                return WidgetsExtraKt.resetSecLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 8:
                return WidgetsExtraKt.snapshotLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 9:
                return WidgetsExtraKt.pollOptionIndexLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 10:
                return WidgetsExtraKt.comboMinLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 11:
                return WidgetsExtraKt.pollOptionCountLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 12:
                return WidgetsExtraKt.pollWindowLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 13:
                return WidgetsKt.indexLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 14:
                return WidgetsKt.countLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 15:
                return WidgetsKt.valueLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 16:
                return WidgetsKt.sizeLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 17:
                return WidgetsKt.stepLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 18:
                return WidgetsKt.levelLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            case 19:
                return WidgetsKt.rowLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
            default:
                return WidgetsKt.slotLabel(this.value, (T.l_2) composerArg, (Integer) changedArg);
        }
    }
}
