/*
 * Binds a WidgetEngine to a variant number so that one engine operation can later be run with no
 * arguments. invoke passes the captured engine to a static function in MainActivityKt,
 * WidgetEngine or WidgetsKt, chosen by the variant, and returns that function's result.
 */
package com.cyterex.app;

// Runs one widget-engine action, chosen by variant.
public final class EngineSupplier implements a4.a_2 {
    public final int variant;

    public final WidgetEngine widgetEngine;

    public EngineSupplier(WidgetEngine widgetEngine, int i) {
        this.variant = i;
        this.widgetEngine = widgetEngine;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 2 go to MainActivityKt, 3 to 6 go to WidgetEngine, and 7 and 8 go to
        // WidgetsKt. Any other value runs refreshWidgets.
        switch (this.variant) {
            case 0:
                return MainActivityKt.selectWidgetEngine(this.widgetEngine);
            case 1:
                return MainActivityKt.rememberTextVars(this.widgetEngine);
            case 2:
                return MainActivityKt.getTextVars(this.widgetEngine);
            case 3:
                return WidgetEngine.reload(this.widgetEngine);
            case 4:
                return WidgetEngine.save(this.widgetEngine);
            case 5:
                return WidgetEngine.clear(this.widgetEngine);
            case 6:
                return WidgetEngine.reset(this.widgetEngine);
            case 7:
                return WidgetsKt.addWidget(this.widgetEngine);
            case 8:
                return WidgetsKt.removeWidget(this.widgetEngine);
            default:
                return WidgetsKt.refreshWidgets(this.widgetEngine);
        }
    }
}
