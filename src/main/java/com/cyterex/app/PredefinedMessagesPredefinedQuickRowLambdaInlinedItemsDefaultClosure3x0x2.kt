/*
 * Maps a list index to the key computed for that message.
 */
package com.cyterex.app


internal class PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x2(
        private val key: Function1<PredefinedMessage, Any>,
        private val items: List<PredefinedMessage>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
