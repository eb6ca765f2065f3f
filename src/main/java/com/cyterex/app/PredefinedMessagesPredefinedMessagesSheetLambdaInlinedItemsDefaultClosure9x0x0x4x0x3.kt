/*
 * Maps a list index to the content type of the message at that index, which may be null.
 */
package com.cyterex.app


internal class PredefinedMessagesPredefinedMessagesSheetLambdaInlinedItemsDefaultClosure9x0x0x4x0x3(
        private val contentType: Function1<PredefinedMessage, Any?>,
        private val items: List<PredefinedMessage>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
