/*
 * Forwards a two-argument drag callback, taking an x0.r_2 scope and an l0.b_2 event, to one of two
 * ChatOverlay handlers. Each handler also gets the a1.c_2 overlay state, width, height and four
 * T.a0_2 values captured at construction. Kind 0 calls onDragChanged and any other kind calls
 * onOverlayDrag, both with identical arguments.
 */
package com.cyterex.app;

// 来自 MainActivityKt.ChatOverlay() 的内部 lambda。
public final class OverlayLambdaAdapter implements a4.e_2 {
    public final int kind;
    public final a1.c_2 overlayState;
    /**
     * width and height are primitives copied at construction, so the handlers always see these
     * values; passing new sizes needs a new adapter.
     */
    public final float width;
    public final float height;
    public final T.a0_2 stateA;
    public final T.a0_2 stateB;
    public final T.a0_2 stateC;
    public final T.a0_2 stateD;

    public OverlayLambdaAdapter(a1.c_2 overlayState, float width, float height, T.a0_2 stateA, T.a0_2 stateB, T.a0_2 stateC, T.a0_2 stateD, int n) {
        this.kind = n;
        this.overlayState = overlayState;
        this.width = width;
        this.height = height;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch (this.kind) {
            case 0:
                {
                    x0.r_2 scope = (x0.r_2) arg;
                    l0.b_2 event = (l0.b_2) arg2;
                    return com.cyterex.app.MainActivityKt$ChatOverlay$1$2$1.onDragChanged(this.overlayState, this.width, this.height, this.stateA, this.stateB, this.stateC, this.stateD, scope, event);
                }
            default:
                {
                    x0.r_2 scope = (x0.r_2) arg;
                    l0.b_2 event = (l0.b_2) arg2;
                    return com.cyterex.app.MainActivityKt$ChatOverlay$1$3$4$1.onOverlayDrag(this.overlayState, this.width, this.height, this.stateA, this.stateB, this.stateC, this.stateD, scope, event);
                }
        }
    }
}
