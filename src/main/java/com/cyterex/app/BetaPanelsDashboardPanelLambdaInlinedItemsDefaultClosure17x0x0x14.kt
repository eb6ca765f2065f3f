/*
 * Maps a grid index to the content type that the captured function gives items[i]. The result may
 * be null.
 */
package com.cyterex.app

import kotlin.jvm.internal.Lambda

class BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x14(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
