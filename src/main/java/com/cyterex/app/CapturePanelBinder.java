/*
 * Stores the arguments for one of two UI calls and replays them when invoke runs. The first
 * constructor keeps data for CapturePanelsKt.panelRow and sets caseIndex 0; the second keeps a
 * SettingsStore for CaptureUiKt.settingsSection and sets caseIndex 1. Both forms share the same
 * fields, so payload and onLongClick hold different types depending on which constructor ran, and
 * invoke casts them back.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class CapturePanelBinder implements a4.e_2 {
    public final int caseIndex;
    public final int position;
    public final int count;
    /**
     * Holds a String in the panel-row form and a SettingsStore in the settings form.
     */
    public final Object payload;
    public final a4.a_2 onClick;
    /**
     * Holds an a4.a_2 in the panel-row form and an a4.e_2 in the settings form; invoke casts it to
     * match caseIndex.
     */
    public final K3.c_2 onLongClick;
    public final int flags;

    public CapturePanelBinder(final int position, final int count, final String payload, final a4.a_2 onClick, final a4.a_2 onLongClick, final int flags) {
        this.caseIndex = 0;
        this.position = position;
        this.count = count;
        this.payload = payload;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.flags = flags;
    }

    /**
     * Parameter order differs from the other constructor: payload comes first and count fifth.
     */
    public CapturePanelBinder(final SettingsStore payload, final int position, final a4.a_2 onClick, final a4.e_2 onLongClick, final int count, final int flags) {
        this.caseIndex = 1;
        this.payload = payload;
        this.position = position;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Only the two constructors set caseIndex, to 0 or 1, so the default branch serves index
        // 1.
        switch (this.caseIndex) {
            default: {
                final T.l_2 composer = (T.l_2)o;
                final int intValue = (int)o2;
                final SettingsStore settingsStore = (SettingsStore)this.payload;
                return CaptureUiKt.settingsSection(settingsStore, this.position, this.onClick, (a4.e_2)this.onLongClick, this.count, this.flags, composer, intValue);
            }
            case 0: {
                final T.l_2 composer = (T.l_2)o;
                final int intValue = (int)o2;
                final a4.a_2 function0 = (a4.a_2)this.onLongClick;
                return CapturePanelsKt.panelRow(this.position, this.count, (String)this.payload, this.onClick, function0, this.flags, composer, intValue);
            }
        }
    }
}
