/*
 * Compose content callback bound to a Function0 and a List. After unboxing the Composer and int,
 * it calls helpScreenSection when the selector is 0 and helpScreen for any other selector. It
 * passes the captured values in the same order in both cases.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListCallbackAdapter implements Function2 {
    public final int selector;
    public final Function0 supplier;
    public final List items;

    public ListCallbackAdapter(Function0 function0, List list, int i) {
        this.selector = i;
        // Stored, not invoked here; the target function decides whether and when to call it.
        this.supplier = function0;
        this.items = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.selector;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return MainActivityKt.helpScreenSection(this.supplier, this.items, composer, intValue);
            default:
                List list = this.items;
                return MainActivityKt.helpScreen(this.supplier, list, composer, intValue);
        }
    }
}
