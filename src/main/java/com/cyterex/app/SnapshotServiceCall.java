/*
 * Binds a SnapshotService to a one-argument callback: kind 0 expects a String and calls
 * canSnapshot, and any other kind expects a Boolean and calls createSnapshotToggle.
 */
package com.cyterex.app;

public final class SnapshotServiceCall implements a4.c_2 {
    public final int kind;

    public final SnapshotService service;

    public SnapshotServiceCall(SnapshotService snapshotService, int kind) {
        this.kind = kind;
        this.service = snapshotService;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {

            case 0: return MainActivityKt.canSnapshot(this.service, (String) obj);

            default: return MainActivityKt.createSnapshotToggle(this.service, ((Boolean) obj).booleanValue());
        }
    }
}
