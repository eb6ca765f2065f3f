/*
 * Binds a row, a column, an onSelect callback and a Widget to a three-argument callback that draws
 * a golf scoreboard row: caseIndex 0 builds the hole-pick row and 1 the par row. The z.Q_2, T.l_2
 * and int arguments come from the caller at invoke time.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class ScoreboardDispatcher implements a4.f_2 {
    public final int caseIndex;
    public final int rowIndex;
    public final int columnIndex;
    public final a4.c_2 onSelect;
    public final Widget widget;

    public ScoreboardDispatcher(final int rowIndex, final int columnIndex, final a4.c_2 onSelect, final Widget widget) {
        this.caseIndex = 0;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.onSelect = onSelect;
        this.widget = widget;
    }

    /**
     * Sets the same fields as the other constructor but takes columnIndex last; parameter order
     * alone decides which row kind is built.
     */
    public ScoreboardDispatcher(final int rowIndex, final a4.c_2 onSelect, final Widget widget, final int columnIndex) {
        this.caseIndex = 1;
        this.rowIndex = rowIndex;
        this.onSelect = onSelect;
        this.widget = widget;
        this.columnIndex = columnIndex;
    }

    @Override
    public final Object b(final Object o, final Object o2, final Object o3) {
        // The constructors set caseIndex only to 0 or 1, so the default branch handles 1.
        switch (this.caseIndex) {
            default: {
                return ScoreboardsKt.golfParRow(this.rowIndex, this.columnIndex, this.onSelect, this.widget, (z.Q_2)o, (T.l_2)o2, (int)o3);
            }
            case 0: {
                return ScoreboardsKt.golfHolePickRow(this.rowIndex, this.columnIndex, this.onSelect, this.widget, (z.Q_2)o, (T.l_2)o2, (int)o3);
            }
        }
    }
}
