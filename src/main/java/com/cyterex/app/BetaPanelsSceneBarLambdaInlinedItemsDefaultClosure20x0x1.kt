/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.cyterex.app

import kotlin.jvm.internal.Lambda

object BetaPanelsSceneBarLambdaInlinedItemsDefaultClosure20x0x1 : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
