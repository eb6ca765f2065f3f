/*
 * Zero-argument callback bound to one owner; selector 0 calls isLifecycleStarted and any other
 * selector calls isInForeground, and that call's result is returned.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class LifecycleSupplier implements Function0 {
    public final int selector;
    public final androidx.lifecycle.x_2 owner;

    public LifecycleSupplier(androidx.lifecycle.x_2 owner, int i) {
        this.selector = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MainActivityKt$StreamScreen$54$1.isLifecycleStarted(this.owner);
            default:
                return MainActivityKt.isInForeground(this.owner);
        }
    }
}
