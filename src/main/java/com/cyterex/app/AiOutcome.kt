package com.cyterex.app

/**
 * ChatBot - the outcome of ONE attempt.
 */
sealed class AiOutcome {
    /** A previous request is still in progress. */
    object Busy : AiOutcome()

    /** AI is not configured. */
    object NotConfigured : AiOutcome()

    /** Breaker/429: remaining seconds of the block. */
    data class Blocked(val secLeft: Int) : AiOutcome()

    /** Daily budget exhausted. */
    object Budget : AiOutcome()

    /** The answer text. */
    data class Answer(val text: String) : AiOutcome()

    /**
     * The attempt failed for [reason]; [detail] is optional extra information.
     */
    data class Failed(val reason: FailReason, val detail: String?) : AiOutcome()
}
