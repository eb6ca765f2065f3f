/*
 * Turns a one-argument invoke into one of three calls, chosen by kind and fed from two untyped
 * fields. Kinds 0 and 1 treat the argument as a String and pass it with a stored r_2, position and
 * Destination to MainActivityKt. Kind 2, which the Widget constructor always sets, unboxes the
 * argument to a boolean for TextWidgetKt.setCheckboxAction.
 */
package com.cyterex.app;

import a4.c_2;
import d0.r_2;

public final class DestinationHandler implements c_2 {
    public final int kind;

    /**
     * Holds a Destination or a Widget depending on the constructor; each branch casts it back, so
     * the stored type has to match the kind.
     */
    public final Object subject;

    public final Object handler;

    public final int position;

    public DestinationHandler(c_2 callback, Widget widget, int position) {
        this.kind = 2;
        this.handler = callback;
        this.subject = widget;
        this.position = position;
    }

    @Override
    public final Object invoke(Object p0) {
        Object settingsSheetDestination;
        switch (this.kind) {
            case 0:
                String str = (String) p0;
                settingsSheetDestination = MainActivityKt.openDestination((r_2) this.handler, this.position, (Destination) this.subject, str);
                break;
            case 1:
                String str2 = (String) p0;
                settingsSheetDestination = MainActivityKt.settingsSheetDestination((r_2) this.handler, this.position, (Destination) this.subject, str2);
                break;
            default:
                // Unboxing a null argument throws NullPointerException here.
                boolean checked = (Boolean) p0;
                settingsSheetDestination = TextWidgetKt.setCheckboxAction((c_2) this.handler, (Widget) this.subject, this.position, checked);
                break;
        }
        return settingsSheetDestination;
    }

    public DestinationHandler(r_2 streamState, int position, Destination settingsSheetDestination, int kind) {
        this.kind = kind;
        this.handler = streamState;
        this.position = position;
        this.subject = settingsSheetDestination;
    }
}
