/*
 * Forwards a stored a_2 and int, followed by the two call-time arguments, to one of four functions
 * chosen by kind: 0 captureActionButton, 1 showDonationsPanel, 2 createPermissionScreen, and any
 * other value helpSection.
 */
package com.cyterex.app;

import T.l_2;
import a4.a_2;
import a4.e_2;

public final class PanelLambdaInvoker implements e_2 {
    public final int flags;

    public final a_2 action;

    public final int kind;

    /**
     * The constructor takes flags, kind, action, while every target receives action before flags.
     */
    public PanelLambdaInvoker(int flags, int kind, a_2 action) {
        this.kind = kind;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return CapturePanelsKt.captureActionButton(this.action, this.flags, (l_2) p0, (Integer) p1);
            case 1:
                return DonationsKt.showDonationsPanel(this.action, this.flags, (l_2) p0, (Integer) p1);
            case 2:
                return MainActivityKt.createPermissionScreen(this.action, this.flags, (l_2) p0, (Integer) p1);
            default:
                return MainActivityKt.helpSection(this.action, this.flags, (l_2) p0, (Integer) p1);
        }
    }
}
