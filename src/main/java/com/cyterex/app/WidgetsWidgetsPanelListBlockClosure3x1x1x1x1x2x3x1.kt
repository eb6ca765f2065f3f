/*
 * Removes the widget from the engine, then clears the selection only if that widget was the
 * selected one, so no removed id stays selected.
 */
package com.cyterex.app

internal class WidgetsWidgetsPanelListBlockClosure3x1x1x1x1x2x3x1(
    private val widgets: WidgetEngine,
    private val w: Widget,
    private val selected: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        widgets.remove(w.id)
        if (selectedWidgetId(selected) == w.id) setSelectedWidgetId(selected, null)
    }
}
