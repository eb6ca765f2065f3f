/*
 * Passes two captured no-argument callbacks, then the call's T.l_2 and unboxed Integer, to one of
 * three content functions. Kind 0 calls serverConsentSection, kind 1 serverConsentDialog, and any
 * other kind PredefinedMessagesKt.editorDialogSections.
 */
package com.cyterex.app;

// 适配 Composable 的两参数内容回调。
public final class ScreenContentAdapter implements a4.e_2 {
    public final int kind;
    public final a4.a_2 first;
    public final a4.a_2 second;

    public ScreenContentAdapter(a4.a_2 first, a4.a_2 second, int n) {
        this.kind = n;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch (this.kind) {
            case 0:
                // The Integer is unboxed inline, so a null second argument throws
                // NullPointerException before the target runs.
                return com.cyterex.app.MainActivityKt.serverConsentSection(this.first, this.second, (T.l_2) arg, ((Integer) arg2).intValue());
            case 1:
                return com.cyterex.app.MainActivityKt.serverConsentDialog(this.first, this.second, (T.l_2) arg, ((Integer) arg2).intValue());
            default:
                return com.cyterex.app.PredefinedMessagesKt.editorDialogSections(this.first, this.second, (T.l_2) arg, ((Integer) arg2).intValue());
        }
    }
}
