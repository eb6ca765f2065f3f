/*
 * Runnable that shows a text message for a Context through one panel's helper, chosen by the
 * selector: 0 capture, 1 chat bot, 2 effects, and any other value the OBS panel.
 */
package com.cyterex.app;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    public final int selector;
    public final Context context;
    public final String text;

    /**
     * Context and text are stored as given and read only when run is called.
     */
    public ContextRunnable(Context context, String str, int i) {
        this.selector = i;
        this.context = context;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                CapturePanelsKt.showCaptureMessage(this.context, this.text);
                return;
            case 1:
                ChatBotSettingsKt.showBotMessage(this.context, this.text);
                return;
            case 2:
                EffectsPanelKt.showEffectsMessage(this.context, this.text);
                return;
            default:
                ObsPanelKt.showObsMessage(this.context, this.text);
                return;
        }
    }
}
