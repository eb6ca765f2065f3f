/*
 * Binds two T.a0_2 values to a one-argument callback that forwards the incoming value to a title,
 * capture-field, OBS audio-sync or chrome-toggle handler chosen by caseIndex.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class StreamStateDispatcher implements a4.c_2 {
    public final int caseIndex;
    public final T.a0_2 first;
    public final T.a0_2 second;

    public StreamStateDispatcher(final T.a0_2 first, final T.a0_2 second, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(final Object o) {
        // The argument type depends on the case: 1 and the default take a String, 2 a float and 0
        // an l0.b_2; for example, index 3 passes its String to onTitleChanged.
        switch (this.caseIndex) {
            default: {
                return StreamInfoKt.onTitleChanged(this.first, this.second, (String)o);
            }
            case 0: {
                return MainActivityKt$StreamScreen$61$5$1.toggleChromeAndPoke(this.first, this.second, (l0.b_2)o);
            }
            case 1: {
                return CaptureUiKt.onValueChanged(this.first, this.second, (String)o);
            }
            case 2: {
                return ObsPanelKt.onAudioSyncDrag(this.first, this.second, (float)o);
            }
        }
    }
}
