/*
 * Lets one class supply twelve different three-argument content lambdas, all closing over a single
 * T.a0_2 value, with kind picking the target function and how the first argument is cast. The
 * second argument is always cast to T.l_2 and the third unboxed from Integer. All three are passed
 * to the target with state first. Only the receiver type varies between cases, so pairing a kind
 * with a caller that supplies a different receiver type fails with ClassCastException.
 */
package com.cyterex.app;

// 按 kind 分派的三参数 Composable 内容回调。
public final class ComposeScreenAdapter implements a4.f_2 {
    public final int kind;
    public final T.a0_2 state;

    public ComposeScreenAdapter(int n, T.a0_2 state) {
        this.kind = n;
        this.state = state;
    }

    /**
     * Returns whatever the chosen target returns, without looking at it.
     */
    @Override
    public final Object b(Object arg, Object arg2, Object arg3) {
        switch (this.kind) {
            case 0:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    // The Integer is unboxed before the call, so a null third argument throws
                    // NullPointerException here rather than in the target.
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.BoxCardKt.outlinedButtonLabel(this.state, receiver, composer, n);
                }
            case 1:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.CaptureUiKt.captureOptionsContent(this.state, receiver, composer, n);
                }
            case 2:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.ChatComposeKt.copyButtonContent(this.state, receiver, composer, n);
                }
            case 3:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.DonationsKt.publishButtonLabel(this.state, receiver, composer, n);
                }
            case 4:
                {
                    // Kinds 4, 6 and 7 take a z.Q_2 receiver instead of z.l0_2.
                    z.Q_2 receiver = (z.Q_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.MainActivityKt.settingsOptionRow(this.state, receiver, composer, n);
                }
            case 5:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.MainActivityKt.settingsSection(this.state, receiver, composer, n);
                }
            case 6:
                {
                    z.Q_2 receiver = (z.Q_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.MainActivityKt.settingsSheetSection(this.state, receiver, composer, n);
                }
            case 7:
                {
                    z.Q_2 receiver = (z.Q_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.PredefinedMessagesKt.tagFlowRow(this.state, receiver, composer, n);
                }
            case 8:
                {
                    // Kind 8 is the only case whose receiver is cast to B.d_2.
                    B.d_2 receiver = (B.d_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.PredefinedMessagesKt.messageItemContent(this.state, receiver, composer, n);
                }
            case 9:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.SettingsBackupKt.composeQrToggleLabel(this.state, receiver, composer, n);
                }
            case 10:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.StreamBoardKt.doneOrEditLabel(this.state, receiver, composer, n);
                }
            // Kinds 11 and above, and negative kinds, all call StreamInfoKt.applyButtonContent.
            default:
                {
                    z.l0_2 receiver = (z.l0_2) arg;
                    T.l_2 composer = (T.l_2) arg2;
                    int n = ((java.lang.Integer) arg3).intValue();
                    return com.cyterex.app.StreamInfoKt.applyButtonContent(this.state, receiver, composer, n);
                }
        }
    }
}
