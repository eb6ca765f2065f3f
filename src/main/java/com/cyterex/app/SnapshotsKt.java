package com.cyterex.app;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sequence counter for snapshot outcomes, starting at 0.
 */
public final class SnapshotsKt {
    static final AtomicLong OUTCOME_SEQ = new AtomicLong(0L);
}
