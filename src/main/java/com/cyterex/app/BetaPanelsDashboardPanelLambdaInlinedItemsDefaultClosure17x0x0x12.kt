/*
 * Maps a grid index to a key by applying the captured key function to items[i], so each call needs
 * a valid index.
 */
package com.cyterex.app

import kotlin.jvm.internal.Lambda

class BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x12(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
