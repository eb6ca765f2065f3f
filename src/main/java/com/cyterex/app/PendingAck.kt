package com.cyterex.app

/** A remote ack together with the local time it was created. */
class PendingAck(
    val ack: RemoteAck,
    val createdAtMs: Long,
)
