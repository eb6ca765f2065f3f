/*
 * Defers one of five panel composables that each take one captured value. The value is untyped,
 * and invoke casts it to Tile, SettingsStore, ChatBotRuntime, s0.e_2 or Function2 for kinds 0 to 3
 * and the rest.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda over one captured value; kind picks the target and its type. */
public final class PanelComposeLambda implements Function2 {
    public final int kind;
    public final Object captured;
    public final int index;

    /**
     * The captured value must match the type that kind's branch casts to; a mismatch throws
     * ClassCastException only when invoke runs.
     */
    public PanelComposeLambda(Object captured, int index, int kind) {
        this.kind = kind;
        this.captured = captured;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int selected = kind;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (selected) {
            case 0:
                return BetaPanelsKt.tileCard((Tile) captured, index, composer, changed);
            case 1:
                return CaptureUiKt.captureSettingsCard((SettingsStore) captured, index, composer, changed);
            case 2:
                return ChatBotSettingsKt.chatBotRuntimeSection((ChatBotRuntime) captured, index, composer, changed);
            case 3:
                return MainActivityKt.activityContent((s0.e_2) captured, index, composer, changed);
            // Any kind other than 0 to 3 lands here and treats the capture as a Function2.
            default:
                return TipSourcesKt.tipSourcesContent((Function2) captured, index, composer, changed);
        }
    }
}
