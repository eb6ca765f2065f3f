/*
 * Runs one of twelve zero-argument actions, each given the same stored callback and state holder.
 * kind picks which static function receives them.
 */
package com.cyterex.app;

import T.a0_2;
import a4.a_2;

/** Zero-argument callback bound to another callback and a state holder; kind selects the action. */
public final class PanelSupplier implements a_2 { public final int kind;
 public final a_2 source;
 public final a0_2 state;
    /**
     * The constructor takes kind last, after the callback and the state holder.
     */
    public PanelSupplier(a_2 a, a0_2 b, int i) { kind = i; source = a; state = b; }

    @Override public Object invoke() { switch (kind) {
    case 0: return CapturePanelsKt.captureSelectAction(source, state);
    case 1: return CaptureUiKt.captureToggleAction(source, state);
    case 2: return ChatComposeKt.dismissAndInvoke(source, state);
    case 3: return EffectsPanelKt.effectsPanelBlock(source, state);
    // Kinds 4 to 11 all call MainActivityKt functions.
    case 4: return MainActivityKt.paywallFeatureRow(source, state);
    case 5: return MainActivityKt.liveControlsRow(source, state);
    case 6: return MainActivityKt.createLiveControlToggle(source, state);
    case 7: return MainActivityKt.createLiveControlAction(source, state);
    case 8: return MainActivityKt.liveControlsSecondary(source, state);
    case 9: return MainActivityKt.liveControlsAction(source, state);
    case 10: return MainActivityKt.liveControlAction(source, state);
    // Kind 11, and any value outside 0 to 10, falls here.
    default: return MainActivityKt.createControlsRow(source, state);
    } }
}
