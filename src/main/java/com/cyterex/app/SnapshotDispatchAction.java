/*
 * Adapts one captured state object into a one-argument callback. Variant 0 treats the value as a
 * SnapshotOutcome for PhotoSeries; any other variant unboxes it as a Boolean for SnapshotService.
 * Both pass the same captured state first.
 */
package com.cyterex.app;

// Single-argument callback that forwards a snapshot outcome or a result flag, chosen by variant.
public final class SnapshotDispatchAction implements a4.c_2 {
    public final int variant;

    public final k4.q_2 snapshotState;

    public SnapshotDispatchAction(k4.q_2 snapshotState, int i) {
        this.variant = i;
        this.snapshotState = snapshotState;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0:
                return PhotoSeries.forwardOutcome(this.snapshotState, (SnapshotOutcome) value);
            default:
                // A null value throws NullPointerException when unboxed here.
                boolean booleanValue = (Boolean) value;
                return SnapshotService.onSnapshotResult(this.snapshotState, booleanValue);
        }
    }
}
