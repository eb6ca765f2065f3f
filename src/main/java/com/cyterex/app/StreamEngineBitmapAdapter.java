/*
 * Binds one StreamEngine to a one-argument callback whose argument type depends on kind: a Bitmap
 * for 0 and 1, a String for 2, a Context for 3, an Integer for 4 and 5, and an Exception for any
 * other kind. The argument is cast and passed together with the engine to the chosen target.
 */
package com.cyterex.app;

// 按 kind 分派、以 StreamEngine 为参数的单参数回调。
public final class StreamEngineBitmapAdapter implements a4.c_2 {
    public final int kind;
    public final com.cyterex.app.StreamEngine engine;

    public StreamEngineBitmapAdapter(com.cyterex.app.StreamEngine engine, int n) {
        this.kind = n;
        this.engine = engine;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return com.cyterex.app.MainActivityKt$StreamScreen$14$1.showOverlay(this.engine, (android.graphics.Bitmap) arg);
            case 1:
                return com.cyterex.app.MainActivityKt$StreamScreen$28$1.showOverlay(this.engine, (android.graphics.Bitmap) arg);
            case 2:
                return com.cyterex.app.MainActivityKt$StreamScreen$32$1.reconnect(this.engine, (java.lang.String) arg);
            case 3:
                return com.cyterex.app.MainActivityKt.createPreviewSurface(this.engine, (android.content.Context) arg);
            case 4:
                {
                    // Unboxing throws NullPointerException on a null argument, whereas the
                    // reference casts in the other cases let null through.
                    int value = ((java.lang.Integer) arg).intValue();
                    return com.cyterex.app.MainActivityKt.captureSettingsCount(this.engine, value);
                }
            case 5:
                {
                    int value = ((java.lang.Integer) arg).intValue();
                    return com.cyterex.app.MainActivityKt.getCaptureSettingsSectionIndex(this.engine, value);
                }
            default:
                // Any kind above 5 or below 0 treats the argument as the Exception passed to
                // onRecordFailed.
                return com.cyterex.app.StreamEngine.onRecordFailed(this.engine, (java.lang.Exception) arg);
        }
    }
}
