/*
 * One-argument callback that carries six captured dependencies for three unrelated handlers. Each
 * constructor fixes the selector and decides which type lands in each generic field. Selector 0
 * takes an OverlayLayout and calls overlayLayoutAction, 1 takes an AlertEvent and calls
 * streamScreenAlertHandler, and 2, the default, takes a Boolean and calls planSettingsAction. Only
 * store keeps one type in all three cases; the other fields are cast back in invoke according to
 * the selector.
 */
package com.cyterex.app;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class OverlayLayoutHandler implements Function1 {
    public final int selector;
    /**
     * OverlayLayoutStore for selector 0, AlertEngine for 1, CoroutineScope for 2.
     */
    public final Object dependencyA;
    /**
     * StreamEngine for 0, StreamHistoryRecorder for 1, ControlPlane for 2.
     */
    public final Object dependencyB;
    /**
     * A MutableState for 0 and 2, the WidgetEngine for 1.
     */
    public final Object dependencyC;
    public final SettingsStore store;
    /**
     * A MutableState for 0 and 2, the TtsReader for 1.
     */
    public final Object dependencyD;
    /**
     * Context for 0 and 1, the List for 2.
     */
    public final Object extra;

    /**
     * Sets selector 1; the alert handler receives these six values in constructor order, then the
     * event.
     */
    public OverlayLayoutHandler(AlertEngine alertEngine, StreamHistoryRecorder streamHistoryRecorder, WidgetEngine widgetEngine, SettingsStore settingsStore, TtsReader ttsReader, Context context) {
        this.selector = 1;
        this.dependencyA = alertEngine;
        this.dependencyB = streamHistoryRecorder;
        this.dependencyC = widgetEngine;
        this.store = settingsStore;
        this.dependencyD = ttsReader;
        this.extra = context;
    }

    /**
     * Sets selector 0; the target takes these six values in this order, then the layout.
     */
    public OverlayLayoutHandler(OverlayLayoutStore overlayLayoutStore, SettingsStore settingsStore, StreamEngine streamEngine, Context context, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2) {
        this.selector = 0;
        this.dependencyA = overlayLayoutStore;
        this.store = settingsStore;
        this.dependencyB = streamEngine;
        this.extra = context;
        this.dependencyC = mutableState;
        this.dependencyD = mutableState2;
    }

    /**
     * Sets selector 2; the first state goes to dependencyC and the ControlPlane to dependencyB.
     * The target still receives them in this constructor's order, followed by the boolean.
     */
    public OverlayLayoutHandler(CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, ControlPlane controlPlane, List list, SettingsStore settingsStore, androidx.compose.runtime.MutableState mutableState2) {
        this.selector = 2;
        this.dependencyA = coroutineScope;
        this.dependencyC = mutableState;
        this.dependencyB = controlPlane;
        this.extra = list;
        this.store = settingsStore;
        this.dependencyD = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                OverlayLayout overlayLayout = (OverlayLayout) obj;
                OverlayLayoutStore overlayLayoutStore = (OverlayLayoutStore) this.dependencyA;
                SettingsStore settingsStore = this.store;
                StreamEngine streamEngine = (StreamEngine) this.dependencyB;
                Context context = (Context) this.extra;
                androidx.compose.runtime.MutableState mutableState = (androidx.compose.runtime.MutableState) this.dependencyC;
                androidx.compose.runtime.MutableState mutableState2 = (androidx.compose.runtime.MutableState) this.dependencyD;
                return MainActivityKt.overlayLayoutAction(overlayLayoutStore, settingsStore, streamEngine, context, mutableState, mutableState2, overlayLayout);
            case 1:
                AlertEvent alertEvent = (AlertEvent) obj;
                final AlertEngine alertEngine = (AlertEngine) this.dependencyA;
                StreamHistoryRecorder streamHistoryRecorder = (StreamHistoryRecorder) this.dependencyB;
                WidgetEngine widgetEngine = (WidgetEngine) this.dependencyC;
                SettingsStore settingsStore2 = this.store;
                final TtsReader ttsReader = (TtsReader) this.dependencyD;
                final Context context2 = (Context) this.extra;
                return MainActivityKt.streamScreenAlertHandler(alertEngine, streamHistoryRecorder, widgetEngine, settingsStore2, ttsReader, context2, alertEvent);
            default:
                // A null Boolean throws NullPointerException here, before the target runs.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                CoroutineScope coroutineScope = (CoroutineScope) this.dependencyA;
                androidx.compose.runtime.MutableState mutableState3 = (androidx.compose.runtime.MutableState) this.dependencyC;
                ControlPlane controlPlane = (ControlPlane) this.dependencyB;
                List list = (List) this.extra;
                SettingsStore settingsStore3 = this.store;
                androidx.compose.runtime.MutableState mutableState4 = (androidx.compose.runtime.MutableState) this.dependencyD;
                return MainActivityKt.planSettingsAction(coroutineScope, mutableState3, controlPlane, list, settingsStore3, mutableState4, booleanValue);
        }
    }
}
