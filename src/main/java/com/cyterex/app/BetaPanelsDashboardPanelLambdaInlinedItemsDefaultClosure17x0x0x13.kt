/*
 * Maps a grid index to a span by calling the captured span function with the grid's span scope as
 * receiver and the item at that index as argument. An index outside items throws.
 */
package com.cyterex.app

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

class BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x13(
    private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Lambda<GridItemSpan>(2), Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
