/*
 * Draws one dashboard tile per grid index by passing the tile at that index to DashTile. The grid
 * item scope argument is not read.
 */
package com.cyterex.app

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/** One dashboard tile (one item per tile). */
internal class BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x5(
    private val items: List<Tile>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, i: Int) {
        val t = items[i]
        DashTile(t)
    }
}
