/*
 * Picks one of three mode-row composables that share one parameter list: mode, enabled, flag,
 * callback, index, count, then composer and changed. Every branch copies the captured values
 * straight through, so the only effect of kind is which panel's row gets drawn.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda over a mode, two flags and a callback; kind picks the target. */
public final class PanelStateLambda implements Function2 {
    public final int kind;
    public final int mode;
    public final boolean enabled;
    public final boolean flag;
    public final a4.c_2 callback;
    public final int index;
    public final int count;

    /**
     * Kind is the final parameter. Mode, index and count are all ints, and enabled and flag are
     * both booleans, so a swap among them compiles without complaint.
     */
    public PanelStateLambda(int mode, boolean enabled, boolean flag, a4.c_2 callback, int index, int count, int kind) {
        this.kind = kind;
        this.mode = mode;
        this.enabled = enabled;
        this.flag = flag;
        this.callback = callback;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // 0 is the capture row, 1 the chat-bot row, and any other value, such as 2 or 7, the OBS
        // row.
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    int position = index;
                    int total = count;
                    return CaptureUiKt.captureModeRow(mode, enabled, flag, callback, position, total, composer, changed);
                }
            case 1:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    int position = index;
                    int total = count;
                    return ChatBotSettingsKt.chatBotModeRow(mode, enabled, flag, callback, position, total, composer, changed);
                }
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    int position = index;
                    int total = count;
                    return ObsPanelKt.obsModeRow(mode, enabled, flag, callback, position, total, composer, changed);
                }
        }
    }
}
