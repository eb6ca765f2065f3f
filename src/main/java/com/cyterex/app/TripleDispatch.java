/*
 * Stores an owner, a flag and an extra value, and on b calls one of three functions with them and
 * its three arguments: MainActivityKt.chatEmoteImage for kind 0, ObsPanelKt.statusHeaderItem for
 * kind 1, and WidgetsExtraKt.pollWindowRow for any other kind.
 */
package com.cyterex.app;

import a4.f_2;

public final class TripleDispatch implements f_2 {
    public final int kind;
    public final Object owner;
    public final boolean state;
    public final Object extra;

    /**
     * The object after owner is stored in extra and the trailing boolean in state, and their types
     * must match what b casts for the chosen kind.
     */
    public TripleDispatch(int i, Object obj, Object obj2, boolean z) {
        this.kind = i;
        this.owner = obj;
        this.state = z;
        this.extra = obj2;
    }

    /**
     * Fixes kind 0, with the image in owner and the emote in extra.
     */
    public TripleDispatch(EmoteImage image, ChatToken.Emote emote, boolean z) {
        this.kind = 0;
        this.owner = image;
        this.extra = emote;
        this.state = z;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // For kind 0, the first argument of b must be a String; it becomes the fourth
                // argument of chatEmoteImage.
                return MainActivityKt.chatEmoteImage((EmoteImage) this.owner, (ChatToken.Emote) this.extra, this.state, (String) obj, (T.l_2) obj2, ((Integer) obj3).intValue());
            case 1:
                B.d_2 rowScope = (B.d_2) obj;
                T.l_2 composer = (T.l_2) obj2;
                int updateChangedFlags = ((Integer) obj3).intValue();
                boolean selected = this.state;
                T.W0_2 pending = (T.W0_2) this.extra;
                return ObsPanelKt.statusHeaderItem((ObsRemote) this.owner, selected, pending, rowScope, composer, updateChangedFlags);
            default:
                z.Q_2 columnScope = (z.Q_2) obj;
                T.l_2 composer2 = (T.l_2) obj2;
                int updateChangedFlags2 = ((Integer) obj3).intValue();
                Widget widget = (Widget) this.owner;
                a4.c_2 onCfg = (a4.c_2) this.extra;
                return WidgetsExtraKt.pollWindowRow(widget, this.state, onCfg, columnScope, composer2, updateChangedFlags2);
        }
    }
}
