/*
 * Supplies toggle-row content for the main activity, scoreboards or widgets. invoke passes the
 * stored index, flag, handler and limit, along with its own two arguments, to the function chosen
 * by tag.
 */
package com.cyterex.app;

public final class WidgetPanelLambda implements a4.e_2 {
    public final int index;
    public final a4.c_2 handler;
    public final int limit;
    public final boolean flag;
    // Selects which function invoke forwards to.
    public final int kind;

    /**
     * The constructor takes index, flag, handler and limit in the same order that invoke forwards
     * them, followed by the tag.
     */
    public WidgetPanelLambda(int idx, boolean on, a4.c_2 onAction, int limit, int tag) {
        this.kind = tag;
        index = idx;
        flag = on;
        handler = onAction;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: return MainActivityKt.toggleRowItem(index, flag, handler, limit, (T.l_2)p1, (Integer)p2);
            case 1: return ScoreboardsKt.recomposeSbToggleRow(index, flag, handler, limit, (T.l_2)p1, (Integer)p2);
            default: return WidgetsKt.widgetToggleRow(index, flag, handler, limit, (T.l_2)p1, (Integer)p2);
        }
    }
}
