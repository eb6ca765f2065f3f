/*
 * Captures a selected index for a widget option picker and defers applying it: invoke passes the
 * handler, widget and index to one of twenty-four setters chosen by tag. Tags 0 to 2 set the map
 * delay, radius and zoom, and 3 to 7 set scoreboard clock, hole and color values. Tags 8 to 10 are
 * timer, delay and stopwatch actions, 11 to 14 are combo, snapshot and poll settings, and 15 to 23
 * are generic widget selections.
 */
package com.cyterex.app;

public final class WidgetActionThunk implements a4.a_2 {
    public final a4.c_2 handler;
    public final Widget widget;
    public final int index;
    // Selects which function invoke forwards to.
    public final int kind;

    /**
     * The index comes before the tag in this signature. Swapping the two ints still compiles, but
     * applies the tag as the value and picks a setter by the index.
     */
    public WidgetActionThunk(int index, int tag, a4.c_2 handler, Widget widget) {
        kind = tag;
        this.handler = handler;
        this.widget = widget;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return MapWidgetKt.onDelaySelected(handler, widget, index);
            case 1: return MapWidgetKt.onRadiusSelected(handler, widget, index);
            case 2: return MapWidgetKt.onZoomSelected(handler, widget, index);
            case 3: return ScoreboardsKt.setClockMaxMin(handler, widget, index);
            case 4: return ScoreboardsKt.setCurrentHole(handler, widget, index);
            case 5: return ScoreboardsKt.setHoleCount(handler, widget, index);
            case 6: return ScoreboardsKt.setColorA(handler, widget, index);
            case 7: return ScoreboardsKt.setColorB(handler, widget, index);
            case 8: return TextWidgetKt.resetTimerAction(handler, widget, index);
            case 9: return TextWidgetKt.setDelayAction(handler, widget, index);
            case 10: return TextWidgetKt.resetStopwatchAction(handler, widget, index);
            case 11: return WidgetsExtraKt.setComboMin(handler, widget, index);
            case 12: return WidgetsExtraKt.setSnapshotInterval(handler, widget, index);
            case 13: return WidgetsExtraKt.setPollWindow(handler, widget, index);
            case 14: return WidgetsExtraKt.setComboReset(handler, widget, index);
            case 15: return WidgetsKt.onWidgetOptionSelected(handler, widget, index);
            case 16: return WidgetsKt.onWidgetValueSelected(handler, widget, index);
            case 17: return WidgetsKt.onWidgetModeSelected(handler, widget, index);
            case 18: return WidgetsKt.onWidgetLevelSelected(handler, widget, index);
            case 19: return WidgetsKt.onWidgetSlotSelected(handler, widget, index);
            case 20: return WidgetsKt.onWidgetStepSelected(handler, widget, index);
            case 21: return WidgetsKt.onWidgetChoiceSelected(handler, widget, index);
            case 22: return WidgetsKt.onWidgetPresetSelected(handler, widget, index);
            // Tag 23, and any tag not listed above, selects the variant.
            default: return WidgetsKt.onWidgetVariantSelected(handler, widget, index);
        }
    }
}
