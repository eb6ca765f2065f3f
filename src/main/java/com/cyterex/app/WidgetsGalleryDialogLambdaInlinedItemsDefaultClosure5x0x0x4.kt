/*
 * Draws one row of a lazy list of gallery sets and hands the tapped set to onAddSet. The lazy list
 * passes only an index, which is resolved against the captured items list. The row is a rounded
 * panel showing the set's name, its description, and one small icon for each widget in the set.
 */
package com.cyterex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x4(
    private val items: List<Any?>,
    private val onAddSet: (GallerySet) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The value at this index must be a GallerySet, or the cast throws; an index outside items
        // throws as well.
        val set = items[index] as GallerySet
        // Modifier order matters here. Background and clickable come before padding, so the
        // rounded panel and the tap area both cover the full width, including the 10 dp inner
        // margin. The click action is remembered with onAddSet and set as keys, so recomposition
        // reuses the same object until either key changes.
        Column(
            Modifier.fillMaxWidth()
                .background(getWPanel(), RoundedCornerShape(10.dp))
                .clickable(onClick = remember(onAddSet, set) { GalleryDialogAddSetAction(onAddSet, set) })
                .padding(10.dp),
        ) {
            Text(set.name, color = getWText(), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(set.desc, color = getWDim(), fontSize = 12.sp)
            Row(
                Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The widget type picks both the icon and its accessible name, so two widgets of
                // the same type show identical icons; an empty widget list leaves the row empty.
                for (widget in set.widgets) {
                    Icon(
                        imageVector = widgetIcon(widget.type),
                        contentDescription = stringResource(widgetNameRes(widget.type)),
                        modifier = Modifier.size(16.dp),
                        tint = getWAccent(),
                    )
                }
            }
        }
    }
}
