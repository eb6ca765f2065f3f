/*
 * Forwards an edited widget to the engine's update method.
 */
package com.cyterex.app

internal class WidgetsWidgetsPanelListBlockClosure3x1x1x1x1x2x2x1(
    private val widgets: WidgetEngine,
) : (Widget) -> Unit {
    override fun invoke(it: Widget) {
        widgets.update(it)
    }
}
