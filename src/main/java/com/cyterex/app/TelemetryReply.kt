/*
 * Carries one telemetry reply; `ok` is true only for status codes 200 through 299.
 */
package com.cyterex.app

/** Svaret fra ett telemetri-kall. */
data class TelemetryReply(
    val status: Int,
    val stop: Boolean,
    val authed: Boolean,
    val cmds: List<RemoteCommand>,
    val serverOutdated: Boolean,
) {
    val ok: Boolean get() = status in 200..299
}
