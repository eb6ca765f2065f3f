/*
 * Adapts three captured Compose state holders into a one-argument callback whose target is fixed
 * by the selector. Selector 0 casts the argument to an AppTab and forwards it to streamScreenTab,
 * while every other value casts it to a List and forwards it to onZonesChanged.
 */
package com.cyterex.app;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AppTabHandler implements Function1 {
    /**
     * Only 0 is special-cased; 1, -1 or any other value takes the zone-list branch.
     */
    public final int selector;
    public final androidx.compose.runtime.MutableState first;
    public final androidx.compose.runtime.MutableState second;
    public final androidx.compose.runtime.MutableState third;

    public AppTabHandler(androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, int i) {
        this.selector = i;
        this.first = mutableState;
        this.second = mutableState2;
        this.third = mutableState3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                // A non-AppTab argument fails here with ClassCastException.
                AppTab appTab = (AppTab) obj;
                return MainActivityKt.streamScreenTab(this.first, this.second, this.third, appTab);
            default:
                androidx.compose.runtime.MutableState mutableState = this.third;
                List list = (List) obj;
                return PrivacyZoneEditorKt.onZonesChanged(this.first, this.second, mutableState, list);
        }
    }
}
