package com.cyterex.app

/** Vrai dès que l'état de diffusion des [StreamStats] est considéré actif par [RemoteLink]. */
class RemoteLinkAwaitActiveOrTimeoutClosure2x1(
    private val link: RemoteLink,
) : suspend (StreamStats) -> Boolean {
    override suspend fun invoke(stats: StreamStats): Boolean = link.isActiveState(stats.state)
}
