/*
 * Holds process-wide observable counters for sign-in events in a singleton. version rises on bump
 * and bumpSuccess, error rises on bumpError, and errorText carries the latest message. The static
 * methods change the flows in place, so any collector sees each change. When the class loads, the
 * counters start at zero and errorText starts at null.
 */
package com.cyterex.app;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class KickAuthEvents {
    public static final MutableStateFlow<Integer> error;
    public static final MutableStateFlow<String> errorText;
    public static final KickAuthEvents INSTANCE = new KickAuthEvents();
    public static final MutableStateFlow<Integer> version;
    public static final int $stable = 8;

    private KickAuthEvents() {
    }

    static {
        // Both counters start from the same boxed zero.
        Integer num = 0;
        version = StateFlowKt.MutableStateFlow(num);
        error = StateFlowKt.MutableStateFlow(num);
        errorText = StateFlowKt.MutableStateFlow(null);
    }

    public final MutableStateFlow<Integer> getVersion() {
        return version;
    }

    public final MutableStateFlow<Integer> getError() {
        return error;
    }

    public final MutableStateFlow<String> getErrorText() {
        return errorText;
    }

    public static void bump() {
        MutableStateFlow<Integer> mutableStateFlow = version;
        // Each call sets a value one higher than the current one, so it always differs from the
        // previous value and is emitted to collectors.
        mutableStateFlow.setValue(mutableStateFlow.getValue() + 1);
    }

    public static void bumpError() {
        MutableStateFlow<Integer> mutableStateFlow = error;
        mutableStateFlow.setValue(mutableStateFlow.getValue() + 1);
    }

    public static void bumpSuccess() {
        // errorText is cleared before version rises, so code that reacts to the new version and
        // reads errorText already sees null.
        errorText.setValue(null);
        MutableStateFlow<Integer> mutableStateFlow = version;
        mutableStateFlow.setValue(mutableStateFlow.getValue() + 1);
    }
}
