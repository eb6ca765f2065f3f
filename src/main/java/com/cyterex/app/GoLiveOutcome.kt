/*
 * Five singleton outcomes; start returns exactly one per call.
 */
package com.cyterex.app

/** Result of [GoLiveFlow.start]. */
sealed class GoLiveOutcome {
    object NoAccess : GoLiveOutcome()
    object AlreadyLive : GoLiveOutcome()
    object NoDestinations : GoLiveOutcome()
    object Started : GoLiveOutcome()
    object EngineRefused : GoLiveOutcome()
}
