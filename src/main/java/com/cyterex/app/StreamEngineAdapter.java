/*
 * Binds one StreamEngine to a no-argument callback that calls one of eleven functions with it.
 * Kinds 0 to 2 call nested StreamScreen helpers, 3 to 5 call MainActivityKt, 6 to 9 call
 * StreamEngine statics, and any other kind, negative ones included, calls
 * StreamEngine.createUvcInput.
 */
package com.cyterex.app;

// 按 kind 分派、以 StreamEngine 为参数的无参回调。
public final class StreamEngineAdapter implements a4.a_2 {
    public final int kind;
    public final com.cyterex.app.StreamEngine engine;

    public StreamEngineAdapter(com.cyterex.app.StreamEngine engine, int n) {
        this.kind = n;
        this.engine = engine;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 2 both call a method named readStats, but on different nested
                // classes, so they are separate targets.
                return com.cyterex.app.MainActivityKt$StreamScreen$14$1.readStats(this.engine);
            case 1:
                return com.cyterex.app.MainActivityKt$StreamScreen$28$1.stats(this.engine);
            case 2:
                return com.cyterex.app.MainActivityKt$StreamScreen$54$1.readStats(this.engine);
            case 3:
                return com.cyterex.app.MainActivityKt.isStreamLive(this.engine);
            case 4:
                return com.cyterex.app.MainActivityKt.getStreamStats(this.engine);
            case 5:
                return com.cyterex.app.MainActivityKt.streamEngineState(this.engine);
            case 6:
                return com.cyterex.app.StreamEngine.stopRecordOnLowDisk(this.engine);
            case 7:
                return com.cyterex.app.StreamEngine.onRecordStarted(this.engine);
            case 8:
                return com.cyterex.app.StreamEngine.onRecordStopped(this.engine);
            case 9:
                return com.cyterex.app.StreamEngine.createSettings(this.engine);
            default:
                return com.cyterex.app.StreamEngine.createUvcInput(this.engine);
        }
    }
}
