/*
 * Process-wide counter held in a MutableStateFlow that starts at 0. Each bump raises it by one, so
 * collectors of version see a new value.
 */
package com.cyterex.app;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class TwitchAuthEvents {
    public static final TwitchAuthEvents INSTANCE = new TwitchAuthEvents();

    public static final MutableStateFlow<Integer> version = StateFlowKt.MutableStateFlow(0);

    private TwitchAuthEvents() {
    }

    /** 把版本号加 1。 */
    public static void bump() {
        int current = version.getValue();
        // StateFlow emits only when the value changes, and adding one always changes it, even when
        // it wraps at Integer.MAX_VALUE.
        version.setValue(current + 1);
    }

    /** 版本号的状态流。 */
    public final MutableStateFlow<Integer> getVersion() {
        return version;
    }

    public static final int $stable = 8;
}
