package com.cyterex.app

// Default content type: every item maps to null.
object WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x5 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
