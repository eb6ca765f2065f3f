/*
 * Zero-argument callback over one Context; the selector picks the call: 0 twitchUserId, 1
 * openEffectsInfo, 2 openAppInfo, 3 openStreamInfo, and 4 or any other value
 * RecordingGuard.acquire. Whatever the chosen function returns is handed back unchanged.
 */
package com.cyterex.app;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ContextSupplier implements Function0 {
    public final int selector;
    public final Context context;

    public ContextSupplier(Context context, int i) {
        this.selector = i;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MainActivityKt$StreamScreen$56$1.twitchUserId(this.context);
            case 1:
                return EffectsPanelKt.openEffectsInfo(this.context);
            case 2:
                return MainActivityKt.openAppInfo(this.context);
            case 3:
                return MainActivityKt.openStreamInfo(this.context);
            default:
                return RecordingGuard.acquire(this.context);
        }
    }
}
