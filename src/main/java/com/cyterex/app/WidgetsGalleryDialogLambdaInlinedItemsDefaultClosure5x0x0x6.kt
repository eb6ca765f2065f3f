/*
 * Turns a per-item key function into an index lookup, so index i yields key(items[i]).
 */
package com.cyterex.app

class WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x6(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
