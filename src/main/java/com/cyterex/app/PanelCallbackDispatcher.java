/*
 * Wraps one a4.a_2 callback in a two-argument callback that passes it, with the T.l_2 and int
 * arguments, to a button or logo UI function chosen by caseIndex.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class PanelCallbackDispatcher implements a4.e_2 {
    public final int caseIndex;
    public final a4.a_2 callback;

    public PanelCallbackDispatcher(final a4.a_2 callback, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.callback = callback;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // 0 is the action button, 1 the dismiss button and 2 the stream-screen logo; 3 or any
        // other index draws the add-widget button.
        switch (this.caseIndex) {
            default: {
                return WidgetsKt.addWidgetButton(this.callback, (T.l_2)o, (int)o2);
            }
            case 0: {
                return CapturePanelsKt.actionButton(this.callback, (T.l_2)o, (int)o2);
            }
            case 1: {
                return CapturePanelsKt.dismissButton(this.callback, (T.l_2)o, (int)o2);
            }
            case 2: {
                return MainActivityKt.streamScreenLogo(this.callback, (T.l_2)o, (int)o2);
            }
        }
    }
}
