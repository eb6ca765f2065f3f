/*
 * Singleton one-argument function that ignores its argument and returns null on every call.
 */
package com.cyterex.app

import kotlin.jvm.internal.Lambda

object BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x11 : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
