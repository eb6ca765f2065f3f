package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Button contents of the map widget, hoisted so the same instances are reused
 * across recompositions.
 */
internal object ComposableSingletonsMapWidgetKt {
    // Content of the "use current location" text button.
    internal val mapUseHereLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.MyLocation, null, Modifier.size(18.dp))
        Text(
            stringResource(R.string.widget_map_use_here),
            Modifier.padding(start = 6.dp)
        )
    }

    internal val needsLocationLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_needs_location))
    }
}
