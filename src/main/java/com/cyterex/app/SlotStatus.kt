package com.cyterex.app

/** One destination's label and state, as [StreamStats.slots] lists them; [reason] tells why it failed or retries. */
data class SlotStatus(val label: String, val state: StreamState = StreamState.IDLE, val reason: String = "")
