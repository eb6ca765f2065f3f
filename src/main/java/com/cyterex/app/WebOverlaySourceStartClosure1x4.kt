/*
 * A suspend coroutine body that, when invoked, only calls source.reload with the cleaned string it
 * holds.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class WebOverlaySourceStartClosure1x4(
    private val source: WebOverlaySource,
    private val clean: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        source.reload(clean)
    }
}
