package com.cyterex.app

sealed class PlatformStatus {
    /** Stream info is being fetched. */
    object Loading : PlatformStatus()

    /** Stream info was fetched. */
    data class Loaded(val info: StreamInfo) : PlatformStatus()

    /** A stream-info update is in flight. */
    object Updating : PlatformStatus()

    /** A stream-info update succeeded; carries the new [info]. */
    data class Updated(val info: StreamInfo) : PlatformStatus()

    /** Carries the [error] and whatever [info] is known, or `null` if none. */
    data class Failed(val error: ApiResult.Failed, val info: StreamInfo?) : PlatformStatus()
}
