package com.cyterex.app

import android.content.Context
import android.util.Log

/**
 * Pushes one detector's cached [MlAvailability] status to [hub] **only when it
 * changes**, so repeated calls do not re-report an unchanged status.
 */
internal class StatusRelay(
    private val kind: DetectorKind,
    private val context: Context,
    private val hub: DetectorHub
) {
    /** Dedup baseline: the last status this relay pushed (null = not yet). */
    @Volatile private var pushed: MlStatus? = null

    /** Current cached status for [kind]. */
    val current: MlStatus
        get() = MlAvailability.status(kind).value

    /** Forward the current status to [hub] if it differs from the last one pushed. */
    fun push() {
        val s = current
        if (s != pushed) {
            pushed = s
            runCatching { hub.reportStatus(kind, s) }
                .onFailure { Log.w("OneTapMl", "reportStatus $kind: $it") }
        }
    }

    /**
     * Re-read the module status and forward it only if it changed. Falls back to the
     * cached status when the refresh fails.
     */
    fun refresh(): MlStatus {
        val s = runCatching { MlAvailability.refresh(context, kind) }
            .getOrElse { Log.w("OneTapMl", "refresh $kind: $it"); current }
        push()
        return s
    }

    /** Publish a forced [status] and forward. */
    fun set(status: MlStatus) {
        MlAvailability.report(kind, status)
        push()
    }
}
