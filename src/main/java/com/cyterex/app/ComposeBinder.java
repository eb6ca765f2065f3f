/*
 * Binds a captured scope, four state holders and two selector-dependent objects into a Compose
 * content callback. Each of the two constructors fixes the selector and decides what source and
 * payload hold. The form that starts with a CoroutineScope sets selector 0 with a ControlPlane and
 * a Context. The form that starts with a MutableState sets selector 1 with ChatActions and a
 * UnifiedMessage. invoke casts those fields back by selector and forwards them, with the Composer
 * and int, to boxCardContent or moderationFooter.
 */
package com.cyterex.app;

import android.content.Context;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ComposeBinder implements Function2 {
    public final int selector;
    /**
     * Holds the CoroutineScope; both targets receive it as their first argument.
     */
    public final CoroutineScope store;
    /**
     * ControlPlane when the selector is 0, ChatActions otherwise; the casts in invoke rely on the
     * constructor having set selector and source together.
     */
    public final Object source;
    /**
     * Context when the selector is 0, UnifiedMessage otherwise.
     */
    public final Object payload;
    /**
     * Both targets receive the four state holders in the order A, B, C, D, matching their
     * constructor order.
     */
    public final androidx.compose.runtime.MutableState callbackA;
    public final androidx.compose.runtime.MutableState callbackB;
    public final androidx.compose.runtime.MutableState callbackC;
    public final androidx.compose.runtime.MutableState callbackD;

    /**
     * Sets selector 1, the moderation-footer path.
     */
    public ComposeBinder(androidx.compose.runtime.MutableState mutableState, ChatActions chatActions, UnifiedMessage unifiedMessage, CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4) {
        this.selector = 1;
        this.store = coroutineScope;
        this.source = chatActions;
        this.payload = unifiedMessage;
        this.callbackA = mutableState;
        this.callbackB = mutableState2;
        this.callbackC = mutableState3;
        this.callbackD = mutableState4;
    }

    /**
     * Sets selector 0, the box-card path; the Context arrives last but is passed to the target
     * after the four states.
     */
    public ComposeBinder(CoroutineScope coroutineScope, ControlPlane controlPlane, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, Context context) {
        this.selector = 0;
        this.store = coroutineScope;
        this.source = controlPlane;
        this.callbackA = mutableState;
        this.callbackB = mutableState2;
        this.callbackC = mutableState3;
        this.callbackD = mutableState4;
        this.payload = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                androidx.compose.runtime.MutableState mutableState = this.callbackD;
                Context context = (Context) this.payload;
                return BoxCardKt.boxCardContent(this.store, (ControlPlane) this.source, this.callbackA, this.callbackB, this.callbackC, mutableState, context, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                ChatActions chatActions = (ChatActions) this.source;
                UnifiedMessage unifiedMessage = (UnifiedMessage) this.payload;
                androidx.compose.runtime.MutableState mutableState2 = this.callbackC;
                androidx.compose.runtime.MutableState mutableState3 = this.callbackD;
                return ChatComposeKt.moderationFooter(this.store, chatActions, unifiedMessage, this.callbackA, this.callbackB, mutableState2, mutableState3, composer2, intValue2);
        }
    }
}
