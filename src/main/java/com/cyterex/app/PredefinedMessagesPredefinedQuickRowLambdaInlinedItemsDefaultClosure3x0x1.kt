package com.cyterex.app

import kotlin.jvm.functions.Function1

internal object PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x1 : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
