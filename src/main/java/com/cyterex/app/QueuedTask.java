/*
 * Forwards a two-argument call to BetaPanelsKt.renderSceneBar when mode is 0, or to
 * renderSceneBarSlot for any other mode. Each call passes the engine, store, holder, enabled flag,
 * callback and two captured ints ahead of the call's own arguments.
 */
package com.cyterex.app;

public final class QueuedTask implements a4.e_2 {
    // Selects which scene bar function the call is routed to.
    public final int mode;
    public final StreamEngine streamEngine;
    public final boolean enabled;
    public final SettingsStore settingsStore;
    public final a4.c_2 onChange;
    public final f0.r_2 holder;
    /**
     * Both changed and defaults are only passed through, since this class never reads them itself.
     */
    public final int changed;
    public final int defaults;

    /**
     * Of the three trailing ints, the last becomes mode and the two before it become changed and
     * defaults, in that order.
     */
    public QueuedTask(StreamEngine streamEngine, SettingsStore settingsStore, f0.r_2 holder, boolean z, a4.c_2 callback, int i, int i2, int i3) {
        this.mode = i3;
        this.streamEngine = streamEngine;
        this.settingsStore = settingsStore;
        this.holder = holder;
        this.enabled = z;
        this.onChange = callback;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        switch (this.mode) {
            case 0:
                return BetaPanelsKt.renderSceneBar(this.streamEngine, this.settingsStore, this.holder, this.enabled, this.onChange, this.changed, this.defaults, (T.l_2) obj, ((Integer) i).intValue());
            default:
                return BetaPanelsKt.renderSceneBarSlot(this.streamEngine, this.settingsStore, this.holder, this.enabled, this.onChange, this.changed, this.defaults, (T.l_2) obj, ((Integer) i).intValue());
        }
    }
}
