/*
 * Turns a per-item content-type function into an index lookup, so index i yields
 * contentType(items[i]).
 */
package com.cyterex.app

class WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
