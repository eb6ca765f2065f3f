/*
 * Draws one row of a lazy list of gallery webs as a rounded panel holding the name, the
 * description and an author line; a tap hands the web to onApplyWeb. Whether channelName is blank
 * decides both if the tap is accepted and what colour the name uses.
 */
package com.cyterex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x8(
    private val items: List<Any?>,
    private val channelName: String,
    private val onApplyWeb: (GalleryWeb) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The value at this index must be a GallerySet's sibling type GalleryWeb, or the cast
        // throws.
        val web = items[index] as GalleryWeb
        // Without a channel name the entry is shown dimmed and cannot be applied.
        val channelBlank = channelName.isBlank()
        // The click action is remembered with onApplyWeb and web as keys, not channelName, so
        // switching between blank and non-blank only flips enabled and reuses the same action. A
        // whitespace-only name such as three spaces counts as blank.
        Column(
            Modifier.fillMaxWidth()
                .background(getWPanel(), RoundedCornerShape(10.dp))
                .clickable(
                    enabled = !channelBlank,
                    onClick = remember(onApplyWeb, web) { GalleryDialogApplyWebAction(onApplyWeb, web) },
                )
                .padding(10.dp),
        ) {
            // Only the name changes colour; the description and author lines stay dim in both
            // states.
            val textColor = when {
                !channelBlank -> getWText()
                else -> getWDim()
            }
            Text(web.name, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(web.desc, color = getWDim(), fontSize = 12.sp)
            // The gallery_by string resource is formatted with web.by as its single argument.
            Text(stringResource(R.string.gallery_by, web.by), color = getWDim(), fontSize = 11.sp)
        }
    }
}
