package com.cyterex.app

/** One alert shown over the broadcast. [id] is assigned when the event is queued. */
data class AlertEvent(
    val kind: AlertKind,
    val who: String,
    val detail: String = "",
    val platform: ChatPlatform? = null,
    val id: Long = 0,
)
