/*
 * Adapts four composable card builders from TipSourcesKt, TwitchEventsCardKt, WebhookTipsKt and
 * WidgetsKt to the Composer-and-flags function shape. The captured values are kept in untyped
 * fields and cast back in invoke according to the opcode. Each constructor must therefore put its
 * values in the slots that its opcode's branch reads.
 */
package com.cyterex.app;

import android.content.Context;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Routes composable content lambdas of the tip-source and widget cards.
 */
public final class TipSourceRouter implements Function2 {
    public final int opCode;
    public final Object source;
    public final Object extra;
    public final Object other;
    public final T.a0_2 first;

    /**
     * In this general form, second is stored in extra and third in other, while first becomes the
     * field first.
     */
    public TipSourceRouter(Object source, T.a0_2 first,
                           T.a0_2 second, Object third, int opCode) {
        this.opCode = opCode;
        this.source = source;
        this.first = first;
        this.extra = second;
        this.other = third;
    }

    /**
     * Fixes opcode 1 and stores events in other and status in extra, which matches the casts in
     * the renderEvents branch.
     */
    public TipSourceRouter(TwitchAuth source, TwitchEventSub events,
                           T.a0_2 connected, T.a0_2 status) {
        this(source, connected, status, events, 1);
    }

    /**
     * Sets opcode 3 directly, which the switch routes to the default widgetInputRow branch.
     */
    public TipSourceRouter(Function1 source, String endpoint,
                           Function1 clear, T.a0_2 status) {
        this.opCode = 3;
        this.source = source;
        this.extra = endpoint;
        this.other = clear;
        this.first = status;
    }

    @Override
    public Object invoke(Object first, Object second) {
        // The invoke parameter named first shadows the field, so the branches reach the captured
        // value through this.first.
        Composer composer = (Composer) first;
        int flags = (Integer) second;
        switch (opCode) {
            case 0:
                return TipSourcesKt.StreamlabsContent(
                        (StreamlabsTips) source, this.first,
                        (T.a0_2) extra, (T.a0_2) other,
                        composer, flags);
            case 1:
                return TwitchEventsCardKt.renderEvents(
                        (TwitchAuth) source, (TwitchEventSub) other,
                        this.first, (T.a0_2) extra, composer, flags);
            case 2:
                return WebhookTipsKt.composeCardContent(
                        (WebhookTips) source, this.first,
                        (T.a0_2) extra, (Context) other,
                        composer, flags);
            default:
                return WidgetsKt.widgetInputRow(
                        (Function1) source, (String) extra,
                        (Function1) other, this.first, composer, flags);
        }
    }
}
