package com.cyterex.app

// Default content type: every item maps to null.
object WidgetsWidgetsPanelLambdaInlinedItemsDefaultClosure23x2x0x0x0x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
