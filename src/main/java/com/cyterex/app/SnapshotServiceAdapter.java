/*
 * Binds one SnapshotService to a no-argument callback that returns the target's result. Kinds 0 to
 * 2 call the MainActivityKt helpers takeSnapshotAction, streamScreenSnapshot and requestSnapshot.
 * Kind 3 calls SnapshotService.snapshotStatus and any other kind calls snapshotReady.
 */
package com.cyterex.app;

// 按 kind 分派、以 SnapshotService 为参数的无参回调。
public final class SnapshotServiceAdapter implements a4.a_2 {
    public final int kind;
    public final com.cyterex.app.SnapshotService service;

    public SnapshotServiceAdapter(com.cyterex.app.SnapshotService service, int n) {
        this.kind = n;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return com.cyterex.app.MainActivityKt.takeSnapshotAction(this.service);
            case 1:
                return com.cyterex.app.MainActivityKt.streamScreenSnapshot(this.service);
            case 2:
                return com.cyterex.app.MainActivityKt.requestSnapshot(this.service);
            case 3:
                return com.cyterex.app.SnapshotService.snapshotStatus(this.service);
            default:
                return com.cyterex.app.SnapshotService.snapshotReady(this.service);
        }
    }
}
