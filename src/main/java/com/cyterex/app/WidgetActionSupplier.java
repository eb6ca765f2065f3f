/*
 * Binds an a4.c_2 callback and a Widget to a no-argument WidgetsKt action (select, edit, remove,
 * duplicate or reset), chosen by caseIndex. Each invoke hands the same widget and callback to that
 * function.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class WidgetActionSupplier implements a4.a_2 {
    public final int caseIndex;
    public final a4.c_2 supplier;
    public final Widget widget;

    public WidgetActionSupplier(final a4.c_2 supplier, final Widget widget, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.supplier = supplier;
        this.widget = widget;
    }

    @Override
    public final Object invoke() {
        // 0 selects, 1 edits, 2 removes and 3 duplicates; 4 or any unlisted index resets.
        switch (this.caseIndex) {
            default: {
                return WidgetsKt.resetWidget(this.supplier, this.widget);
            }
            case 0: {
                return WidgetsKt.selectWidget(this.supplier, this.widget);
            }
            case 1: {
                return WidgetsKt.editWidget(this.supplier, this.widget);
            }
            case 2: {
                return WidgetsKt.removeWidget(this.supplier, this.widget);
            }
            case 3: {
                return WidgetsKt.duplicateWidget(this.supplier, this.widget);
            }
        }
    }
}
