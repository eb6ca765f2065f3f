package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that pumps relay bytes for one link via [SrtlaSender.pumpFromRelay]. */
internal class SrtlaSenderRequestNetworkCbOnAvailableClosure1x2(
    private val sender: SrtlaSender,
    private val link: SrtlaSender.Link
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sender.pumpFromRelay(link)
    }
}
