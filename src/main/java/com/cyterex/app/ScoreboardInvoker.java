/*
 * Passes a stored int, boolean, a_2 and flags, plus the call-time arguments, to
 * ScoreboardsKt.recomposeTeamColorDot when kind is 0 and to WidgetsKt.widgetToggleChip for any
 * other kind; both targets take the same arguments in the same order.
 */
package com.cyterex.app;

import T.l_2;
import a4.a_2;
import a4.e_2;

public final class ScoreboardInvoker implements e_2 {
    public final boolean enabled;

    public final int value;

    public final int kind;

    public final a_2 action;

    public final int flags;

    public ScoreboardInvoker(int value, boolean enabled, a_2 action, int flags, int kind) {
        this.kind = kind;
        this.value = value;
        this.enabled = enabled;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return ScoreboardsKt.recomposeTeamColorDot(this.value, this.enabled, this.action, this.flags, (l_2) p0, (Integer) p1);
            default:
                return WidgetsKt.widgetToggleChip(this.value, this.enabled, this.action, this.flags, (l_2) p0, (Integer) p1);
        }
    }
}
