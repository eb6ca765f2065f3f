/*
 * Binds an index and three untyped values so that a no-argument invoke can call one of three
 * functions. Kinds 0 and 1 read first as a callback, second as a Widget and items as a List, for
 * ScoreboardsKt.setPlayers and WidgetsExtraKt.setPollOptionCount. Any other kind treats first and
 * second as a0_2 and items as a Y_2 for PrivacyZoneEditorKt.removeZoneAt.
 */
package com.cyterex.app;

import T.Y_2;
import T.a0_2;
import a4.a_2;
import a4.c_2;

import java.util.List;

public final class WidgetListThunk implements a_2 {
    public final int kind;

    public final int index;

    public final Object second;

    public final Object items;

    public final Object first;

    public WidgetListThunk(int index, int kind, Object first, Object second, Object items) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = index;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ScoreboardsKt.setPlayers((c_2) this.first, (Widget) this.second, this.index, (List) this.items);
            case 1:
                List list = (List) this.items;
                return WidgetsExtraKt.setPollOptionCount((c_2) this.first, (Widget) this.second, this.index, list);
            default:
                return PrivacyZoneEditorKt.removeZoneAt((a0_2) this.first, (a0_2) this.second, this.index, (Y_2) this.items);
        }
    }

    /**
     * Always sets kind 1, so objects built this way always lead to setPollOptionCount.
     */
    public WidgetListThunk(c_2 callback, Widget widget, int index, List list) {
        this.kind = 1;
        this.first = callback;
        this.second = widget;
        this.items = list;
        this.index = index;
    }
}
