/*
 * Binds a handler and a widget and, given one value, forwards handler, widget and value to one of
 * twenty-nine edits. These cover scoreboards, wheel and bingo, polls and general widget styling.
 * The kind picks both the edit and the runtime type the value must have.
 */
package com.cyterex.app;

import java.util.List;

public final class WidgetValueRouter implements a4.c_2 {
    public final int kind;
    public final a4.c_2 handler;
    public final Widget widget;

    /**
     * Takes handler first with a caller-chosen kind; the two-argument constructor below takes
     * widget first and fixes the kind.
     */
    public WidgetValueRouter(a4.c_2 handler, Widget widget, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.widget = widget;
    }

    /**
     * Fixes kind 9, which applies parsed weights. Reaching kind 10 (parsed options) needs the
     * three-argument constructor with 10.
     */
    public WidgetValueRouter(Widget widget, a4.c_2 handler) {
        this.kind = 9;
        this.widget = widget;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object arg) {
        // The value must match the kind. Kinds 14, 15 and 26 need a Float, kind 24 an Integer, and
        // kinds 9 and 10 a List. Kinds 4 to 6, 12, 16 to 18 and 20 to 22 need a Boolean, and all
        // others a String. A mismatch throws ClassCastException, and null throws
        // NullPointerException wherever the value is unboxed.
        switch (kind) {
            case 0:
                // Kinds 0 to 3 go to four separate name setters (A, B, A2, B2), one kind per
                // setter.
                String text = (String) arg;
                return ScoreboardsKt.setNameA(handler, widget, text);
            case 1:
                String text1 = (String) arg;
                return ScoreboardsKt.setNameB(handler, widget, text1);
            case 2:
                String text2 = (String) arg;
                return ScoreboardsKt.setNameA2(handler, widget, text2);
            case 3:
                String text3 = (String) arg;
                return ScoreboardsKt.setNameB2(handler, widget, text3);
            case 4:
                boolean flag = (Boolean) arg;
                return ScoreboardsKt.setSingles(handler, widget, flag);
            case 5:
                boolean flag1 = (Boolean) arg;
                return ScoreboardsKt.setGoldenPoint(handler, widget, flag1);
            case 6:
                boolean flag2 = (Boolean) arg;
                return ScoreboardsKt.updateClockDown(handler, widget, flag2);
            case 7:
                String text4 = (String) arg;
                return ScoreboardsKt.setPeriodLabel(handler, widget, text4);
            case 8:
                String text5 = (String) arg;
                return ScoreboardsKt.setSecondaryLabel(handler, widget, text5);
            case 9:
                // The list arrives already parsed; no parsing or validation happens in this
                // router.
                List items = (List) arg;
                return WheelBingoKt.applyParsedWeights(handler, widget, items);
            case 10:
                List items1 = (List) arg;
                return WheelBingoKt.applyParsedOptions(handler, widget, items1);
            case 11:
                String text6 = (String) arg;
                return WidgetsExtraKt.setPollQuestion(handler, widget, text6);
            case 12:
                boolean flag3 = (Boolean) arg;
                return WidgetsKt.updateWidgetVisible(handler, widget, flag3);
            case 13:
                String text7 = (String) arg;
                return WidgetsKt.updateWidgetTitle(handler, widget, text7);
            case 14:
                // Only a boxed Float passes this cast. Passing 1 rather than 1f boxes to Integer
                // and throws ClassCastException, even though the number itself is valid.
                float value = (Float) arg;
                return WidgetsKt.updateWidgetScale(handler, widget, value);
            case 15:
                float value1 = (Float) arg;
                return WidgetsKt.updateWidgetOpacity(handler, widget, value1);
            case 16:
                boolean flag4 = (Boolean) arg;
                return WidgetsKt.updateWidgetShadow(handler, widget, flag4);
            case 17:
                boolean flag5 = (Boolean) arg;
                return WidgetsKt.updateWidgetBold(handler, widget, flag5);
            case 18:
                boolean flag6 = (Boolean) arg;
                return WidgetsKt.updateWidgetItalic(handler, widget, flag6);
            case 19:
                String text8 = (String) arg;
                return WidgetsKt.updateWidgetText(handler, widget, text8);
            case 20:
                boolean flag7 = (Boolean) arg;
                return WidgetsKt.updateWidgetBackground(handler, widget, flag7);
            case 21:
                boolean flag8 = (Boolean) arg;
                return WidgetsKt.updateWidgetBorder(handler, widget, flag8);
            case 22:
                boolean flag9 = (Boolean) arg;
                return WidgetsKt.updateWidgetAnimated(handler, widget, flag9);
            case 23:
                String text9 = (String) arg;
                return WidgetsKt.updateWidgetColor(handler, widget, text9);
            case 24:
                // Kind 24 is the only branch that unboxes an Integer.
                int value2 = (Integer) arg;
                return WidgetsKt.updateWidgetSize(handler, widget, value2);
            case 25:
                String text10 = (String) arg;
                return WidgetsKt.updateWidgetFont(handler, widget, text10);
            case 26:
                float value3 = (Float) arg;
                return WidgetsKt.updateWidgetRotation(handler, widget, value3);
            case 27:
                String text11 = (String) arg;
                return WidgetsKt.updateWidgetSubtitle(handler, widget, text11);
            // Kind 28 and any value outside 0 to 27, including negatives, land here and expect a
            // String.
            default:
                String text12 = (String) arg;
                return WidgetsKt.updateWidgetImage(handler, widget, text12);
        }
    }
}
