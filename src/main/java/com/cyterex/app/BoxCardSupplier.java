/*
 * Zero-argument callback bound to a Context and relay credentials; selector 0 calls copyStreamId
 * and any other selector calls copySetupCommand, each receiving the same two captured values.
 */
package com.cyterex.app;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class BoxCardSupplier implements Function0 {
    /**
     * 1 or any other non-zero value yields copySetupCommand.
     */
    public final int selector;
    public final Context context;
    public final ControlPlane.RelayCreds creds;

    public BoxCardSupplier(Context context, ControlPlane.RelayCreds relayCreds, int i) {
        this.selector = i;
        this.context = context;
        this.creds = relayCreds;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return BoxCardKt.copyStreamId(this.context, this.creds);
            default:
                return BoxCardKt.copySetupCommand(this.context, this.creds);
        }
    }
}
