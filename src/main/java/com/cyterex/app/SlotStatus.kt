package com.cyterex.app

/** State of one destination (slot) of the stream. */
enum class StreamState { IDLE, CONNECTING, LIVE, RETRYING }

/** One destination's label and state, as [StreamStats.slots] lists them. */
data class SlotStatus(val label: String, val state: StreamState = StreamState.IDLE)
