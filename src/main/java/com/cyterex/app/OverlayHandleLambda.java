/*
 * Four-argument function that captures three State values, a fixed x/y offset and a MutableState
 * handle. Each call forwards these, together with the call's own arguments, to one transform
 * handler in OverlayEditorKt.
 */
package com.cyterex.app;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function4;

public final class OverlayHandleLambda implements Function4 {
    public final State stateOne;
    public final State stateTwo;
    public final State stateThree;
    /**
     * offsetX and offsetY are fixed at construction, so every invoke passes the same pair.
     */
    public final float offsetX;
    public final float offsetY;
    public final MutableState handle;

    public OverlayHandleLambda(State stateOne, State stateTwo, State stateThree, float offsetX, float offsetY, MutableState handle) {
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.handle = handle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // The arguments must arrive as Offset, Offset, Float, Float in that order, or the casts
        // throw ClassCastException.
        Offset dragEvent = (Offset) obj;
        Offset dragEvent2 = (Offset) obj2;
        // Auto-unboxing a null Float here throws NullPointerException before the handler is
        // reached.
        float floatValue = (Float) obj3;
        float floatValue2 = (Float) obj4;
        State stateOne = this.stateOne;
        State stateTwo = this.stateTwo;
        return OverlayEditorKt$OverlayHandle$4$1.onTransform(stateOne, stateTwo, this.stateThree, this.offsetX, this.offsetY, this.handle, dragEvent, dragEvent2, floatValue, floatValue2);
    }
}
