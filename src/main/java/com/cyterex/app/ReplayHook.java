package com.cyterex.app;

import com.pedro.library.base.recording.RecordController;

/**
 * Replay integration points used by the capture side.
 */
public interface ReplayHook {

    /** Wraps the given record controller. */
    RecordController wrapRecordController(RecordController inner);

    /** Called when the replay configuration changes. */
    void onConfigChanged();

    /** Called when the stream goes live. */
    void onGoLive();

    /** Aborts the current replay operation. */
    void abort();

    void onStopLive();

    void reapplyFilters();

    void release();

    /** Whether replay is currently active. */
    boolean isActive();
}
