/*
 * Draws one grid cell per index: it reads the slot status at that index and shows a rounded panel
 * with the slot label above a bold state word whose text and color depend on the stream state.
 */
package com.cyterex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One slot-status card: the slot label over its stream state (one item per slot). */
class BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x10(
    private val items: List<SlotStatus>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, i: Int) {
        // The grid supplies the index, so an index past the end of items throws
        // IndexOutOfBoundsException.
        val s = items[i]
        Column(Modifier.background(pPanel, RoundedCornerShape(14.dp)).padding(14.dp)) {
            Text(s.label, color = pDim, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            // LIVE uses the ok color. CONNECTING and RETRYING share the warning color but show
            // different text. Any other state falls to the dim color with its own placeholder
            // text.
            val (label, col) = when (s.state) {
                StreamState.LIVE -> "LIVE" to pOk
                StreamState.CONNECTING -> "\u2026" to pWarn
                StreamState.RETRYING -> "RETRY" to pWarn
                else -> "\u2014" to pDim
            }
            Text(label, color = col, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        }
    }
}
