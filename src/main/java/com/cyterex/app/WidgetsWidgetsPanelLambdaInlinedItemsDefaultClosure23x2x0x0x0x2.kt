/*
 * Turns a per-item key function into an index lookup, so index i yields key(items[i]).
 */
package com.cyterex.app

class WidgetsWidgetsPanelLambdaInlinedItemsDefaultClosure23x2x0x0x0x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
