package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

/** Exécute la commande et met l'accusé en attente ; toute exception donne un accusé d'échec. */
class RemoteLinkHandleCommandClosure1x1(
    private val link: RemoteLink,
    private val cmd: RemoteCommand,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ack = try {
            link.executor.execute(cmd)
        } catch (e: Exception) {
            RemoteAck(id = cmd.id, ok = false, error = "unsupported")
        }
        link.addPending(ack)
    }
}
