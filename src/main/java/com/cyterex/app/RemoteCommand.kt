package com.cyterex.app

import org.json.JSONObject

/** Commande reçue à distance. [id] sert d'accusé et d'idempotence. */
data class RemoteCommand(
    val id: String,
    val type: String,
    val args: JSONObject,
    val expiresInSec: Int,
    val receivedAtMs: Long = System.currentTimeMillis(),
) {
    /** Vrai si le délai d'expiration (négatif compté comme 0) est écoulé à [nowMs]. */
    fun isExpired(nowMs: Long = System.currentTimeMillis()): Boolean =
        nowMs >= receivedAtMs + expiresInSec.coerceAtLeast(0) * 1000L
}
