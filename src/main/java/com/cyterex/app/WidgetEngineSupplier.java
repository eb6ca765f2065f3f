/*
 * Binds a WidgetEngine and one Widget to a no-argument action that changes that widget through
 * WidgetsKt: show, hide, reorder, delete, lock or unlock. Each widget and action needs its own
 * instance, because both are fixed at construction.
 */
package com.cyterex.app;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class WidgetEngineSupplier implements a4.a_2 {
    public final int caseIndex;
    public final WidgetEngine engine;
    public final Widget widget;

    public WidgetEngineSupplier(final WidgetEngine engine, final Widget widget, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.engine = engine;
        this.widget = widget;
    }

    @Override
    public final Object invoke() {
        // 0 shows, 1 hides, 2 brings to front, 3 sends to back, 4 deletes and 5 locks; 6 or any
        // other index unlocks.
        switch (this.caseIndex) {
            default: {
                return WidgetsKt.unlockWidget(this.engine, this.widget);
            }
            case 0: {
                return WidgetsKt.showWidget(this.engine, this.widget);
            }
            case 1: {
                return WidgetsKt.hideWidget(this.engine, this.widget);
            }
            case 2: {
                return WidgetsKt.bringWidgetToFront(this.engine, this.widget);
            }
            case 3: {
                return WidgetsKt.sendWidgetToBack(this.engine, this.widget);
            }
            case 4: {
                return WidgetsKt.deleteWidget(this.engine, this.widget);
            }
            case 5: {
                return WidgetsKt.lockWidget(this.engine, this.widget);
            }
        }
    }
}
