/*
 * Maps a list index to the content type that the captured function gives items[i]. The result may
 * be null.
 */
package com.cyterex.app

import kotlin.jvm.internal.Lambda

class BetaPanelsSceneBarLambdaInlinedItemsDefaultClosure20x0x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
