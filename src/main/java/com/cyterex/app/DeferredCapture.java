/*
 * Captures a callback and three MutableState holders so a click handler can be built now and run
 * later. Mode 0 routes to the CaptureUiKt capture click and any other mode to the MainActivityKt
 * apply click. Each receives the same four values in constructor order.
 */
package com.cyterex.app;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredCapture implements Function0 {
    public final int mode;
    public final Function1 source;
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;

    /**
     * Unlike several sibling classes, the mode is the last parameter here, after the captured
     * values.
     */
    public DeferredCapture(Function1 callback, MutableState stateOne, MutableState stateTwo, MutableState stateThree, int mode) {
        this.mode = mode;
        this.source = callback;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return CaptureUiKt.onCaptureClick(this.source, this.stateOne, this.stateTwo, this.stateThree);
            default:
                return MainActivityKt.onApplyClick(this.source, this.stateOne, this.stateTwo, this.stateThree);
        }
    }
}
