/*
 * Defers one of two composables that take the settings store and the stream engine, with kind set
 * by which constructor built the object rather than passed in.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda over the settings store and the stream engine; kind picks the target. */
public final class SettingsEngineInvoker implements Function2 {
    public final int kind;
    public final SettingsStore settings;
    public final StreamEngine engine;
    public final int index;

    /**
     * Store-then-engine order sets kind 0, the engine settings section.
     */
    public SettingsEngineInvoker(SettingsStore store, StreamEngine engine, int index) {
        kind = 0;
        settings = store;
        this.engine = engine;
        this.index = index;
    }

    /**
     * Engine-then-store order sets kind 1, the engine controls; swapping the arguments at a call
     * site selects the other composable.
     */
    public SettingsEngineInvoker(StreamEngine engine, SettingsStore store, int index) {
        kind = 1;
        this.engine = engine;
        settings = store;
        this.index = index;
    }

    /**
     * Both branches pass store, engine, index, composer and changed in the same order.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int selected = kind;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (selected) {
            case 0:
                return CaptureUiKt.engineSettingsSection(settings, engine, index, composer, changed);
            default:
                {
                    SettingsStore store = settings;
                    int position = index;
                    return MainActivityKt.streamEngineControls(store, engine, position, composer, changed);
                }
        }
    }
}
