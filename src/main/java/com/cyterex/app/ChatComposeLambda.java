/*
 * Holds the arguments for one of two content builders and replays them when invoked with a T.l_2
 * and an Integer. Kind 0, set by the first constructor, goes to the chat platform content builder.
 * Kind 1, set by the second constructor, goes to the widget bitmap content builder. The Object
 * fields are shared slots whose type depends on kind: context holds a Context or an f0.r_2, source
 * a k4.A_2 or a Bitmap, platform a ChatPlatform or a List, and extra an a4.c_2 or a List.
 */
package com.cyterex.app;

import a4.f_2;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public final class ChatComposeLambda implements a4.e_2 {
    public final int kind;
    public final Object context;
    public final Object source;
    public final Object platform;
    /**
     * first, second and third are passed through unchanged. third is handed to the callee directly
     * before the composer and the call-time Integer.
     */
    public final int first;
    public final int second;
    public final String label;
    public final a4.c_2 factory;
    public final Object extra;
    // Holds an a4.c_2 for the chat variant and an f_2 for the widget variant.
    public final K3.c_2 callback;
    public final int third;

    /**
     * Fixes kind 0; each parameter goes to the slot of the same name.
     */
    public ChatComposeLambda(Context context, k4.A_2 source, ChatPlatform platform, int first,
                     int second, String label, a4.c_2 factory, a4.c_2 extra, a4.c_2 callback,
                     int third) {
        this.kind = 0;
        this.context = context;
        this.source = source;
        this.platform = platform;
        this.first = first;
        this.second = second;
        this.label = label;
        this.factory = factory;
        this.extra = extra;
        this.callback = callback;
        this.third = third;
    }

    /**
     * Fixes kind 1. The listener is kept in the context slot, the bitmap in source, the first list
     * in platform and the second list in extra.
     */
    public ChatComposeLambda(f0.r_2 listener, Bitmap bitmap, List items, List items1, String label,
                     int first, int second, a4.c_2 factory, f_2 onSelect, int third) {
        this.kind = 1;
        this.context = listener;
        this.source = bitmap;
        this.platform = items;
        this.extra = items1;
        this.label = label;
        this.first = first;
        this.second = second;
        this.factory = factory;
        this.callback = onSelect;
        this.third = third;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
                T.l_2 composer = (T.l_2) arg1;
                int arg = (Integer) arg2;
                a4.c_2 visible = (a4.c_2) callback;
                int flags = third;
                return ChatComposeKt.platformComposeContent(
                        (Context) context,
                        (k4.A_2) source,
                        (ChatPlatform) platform,
                        first,
                        second,
                        label,
                        factory,
                        (a4.c_2) extra,
                        visible,
                        flags,
                        composer,
                        arg
                );
            // Any kind other than 0 takes this branch; with only these two constructors, that
            // means kind 1.
            default:
                T.l_2 composer2 = (T.l_2) arg1;
                int arg3 = (Integer) arg2;
                f_2 onSelect = (f_2) callback;
                int flags2 = third;
                return WidgetsKt.widgetBitmapContent(
                        (f0.r_2) context,
                        (Bitmap) source,
                        (List) platform,
                        (List) extra,
                        label,
                        first,
                        second,
                        factory,
                        onSelect,
                        flags2,
                        composer2,
                        arg3
                );
        }
    }
}
