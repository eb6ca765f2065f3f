/*
 * Returns null for any argument, which it ignores.
 */
package com.cyterex.app


internal object PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x1 : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
