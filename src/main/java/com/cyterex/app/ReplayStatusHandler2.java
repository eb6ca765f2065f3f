/*
 * Holds a timestamp, a sequence and a limit, and passes them with a ReplayStatus to
 * ReplayController.withRefreshed.
 */
package com.cyterex.app;

public final class ReplayStatusHandler2 implements a4.c_2 {
    public final long timestamp;
    public final int sequence;
    public final int limit;

    /**
     * The constructor takes sequence, limit and then timestamp, but withRefreshed receives
     * timestamp first; keep both orders in mind when editing.
     */
    public ReplayStatusHandler2(final int sequence, final int limit, final long timestamp) {
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.limit = limit;
    }

    @Override
    public final Object invoke(final Object o) {
        return ReplayController.withRefreshed(this.timestamp, this.sequence, this.limit, (ReplayStatus)o);
    }
}
