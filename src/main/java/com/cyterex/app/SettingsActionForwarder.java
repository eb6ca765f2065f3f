/*
 * Binds a flag, a handler and a settings state. Kind 0 passes them with an H.e0_2 argument to the
 * OBS media keyboard-done action. Kind 1 passes them with a B.z_2 argument to build predefined
 * message quick row items.
 */
package com.cyterex.app;

public final class SettingsActionForwarder implements a4.c_2 {
    public final int kind;
    public final boolean flag;
    public final a4.c_2 handler;
    public final T.a0_2 settings;

    /**
     * The two constructors differ only in parameter order: flag first fixes kind 0 and settings
     * first fixes kind 1, so argument order alone picks the behaviour.
     */
    public SettingsActionForwarder(boolean flag, a4.c_2 handler, T.a0_2 settings) {
        this.kind = 0;
        this.flag = flag;
        this.handler = handler;
        this.settings = settings;
    }

    public SettingsActionForwarder(T.a0_2 settings, a4.c_2 handler, boolean flag) {
        this.kind = 1;
        this.settings = settings;
        this.handler = handler;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                H.e0_2 state = (H.e0_2) arg;
                return ObsPanelKt.mediaKeyboardDone(flag, handler, settings, state);
            // The callee takes settings first and flag third, unlike kind 0, which takes flag
            // first.
            default:
                B.z_2 scope = (B.z_2) arg;
                a4.c_2 cb = handler;
                return PredefinedMessagesKt.quickRowItems(settings, cb, flag, scope);
        }
    }
}
