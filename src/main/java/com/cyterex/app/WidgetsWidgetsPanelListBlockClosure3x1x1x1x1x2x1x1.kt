package com.cyterex.app

// Toggles the selection: tapping the selected widget clears it.
internal class WidgetsWidgetsPanelListBlockClosure3x1x1x1x1x2x1x1(
    private val w: Widget,
    private val selected: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() = setSelectedWidgetId(selected, if (selectedWidgetId(selected) == w.id) null else w.id)
}
