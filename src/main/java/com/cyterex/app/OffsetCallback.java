/*
 * Stores two floats and an object, then on invoke passes them, with the argument cast to a1.c_2,
 * to OverlayEditorKt.computeOffset for kind 0 or WidgetsKt.dragWidget for any other kind.
 */
package com.cyterex.app;

public final class OffsetCallback implements a4.c_2 {
    public final int kind;
    public final float value;
    public final float state;
    public final Object border;

    public OffsetCallback(float f, float f2, T.a0_2 mutableState) {
        this.kind = 0;
        this.value = f;
        this.state = f2;
        this.border = mutableState;
    }

    /**
     * Takes the box first but stores the floats in the same value and state slots as kind 0,
     * keeping their order.
     */
    public OffsetCallback(WidgetBox widgetBox, float f, float f2) {
        this.kind = 1;
        this.border = widgetBox;
        this.value = f;
        this.state = f2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        float f = this.value;
        float f2 = this.state;
        Object obj2 = this.border;
        switch (i) {
            case 0:
                return OverlayEditorKt.computeOffset(f, f2, (T.a0_2) obj2, (a1.c_2) obj);
            default:
                return WidgetsKt.dragWidget((WidgetBox) obj2, f, f2, (a1.c_2) obj);
        }
    }
}
