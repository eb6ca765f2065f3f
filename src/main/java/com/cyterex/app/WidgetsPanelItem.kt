/*
 * Builds one row of the widget list: it looks up the widget at index, works out whether it is the
 * selected one, remembers the select, toggle and configure callbacks, and passes them to WidgetRow
 * along with the current values of the shared states.
 */
package com.cyterex.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/** Én rad i widget-listen; lambdaene huskes per widget (og per [WidgetEngine]) før de gis til [WidgetRow]. */
@Composable
internal fun LazyItemScope.WidgetsPanelItem(
    index: Int,
    items: List<Widget>,
    widgets: WidgetEngine,
    requestLocation: () -> Unit,
    selected: MutableState<String?>,
    live: State<Boolean>,
    locationGranted: MutableState<Boolean>,
    coarseOnly: MutableState<Boolean>,
    takeSnapshot: () -> Unit,
) {
    // index must be within items, or the lookup throws.
    val w = items[index]
    // When selected holds null, no row counts as selected.
    val isSelected = selected.value == w.id
    val onSelect = remember(w) { widgetSelectAction(w, selected) }
    // Keyed only on widgets, so the toggle callback is rebuilt only when the engine changes, not
    // when the row's widget changes.
    val onToggle = remember(widgets) { widgetToggleAction(widgets) }
    val onConfigure = remember(widgets, w) { widgetConfigureAction(widgets, w, selected) }
    WidgetRow(w, isSelected, onSelect, onToggle, onConfigure, widgets, live.value, locationGranted.value, requestLocation, coarseOnly.value, takeSnapshot)
}
