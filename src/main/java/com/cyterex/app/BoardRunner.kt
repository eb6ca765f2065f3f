package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the stream board's items against the systems handed in.
 *
 * Nothing here touches Twitch or OBS directly; everything it needs is
 * injected, so the board can be driven with fakes.
 */
class BoardRunner(
    private val engine: StreamEngine,
    private val alerts: AlertEngine,
    private val obs: ObsRemote?,
        /** Send a line into chat. */
    private val sendChat: suspend (String) -> Unit,
        /** Take the snapshot action. */
    private val snapshot: () -> Unit,
        /** Request a replay; null when replays are not available. */
    private val replay: (() -> Unit)?,
    private val scope: CoroutineScope,
) {
    /** Whether OBS control is possible at all, so the board knows what to gray out. */
    val obsAvailable: Boolean get() = obs != null
    val replayAvailable: Boolean get() = replay != null

    /** What a toggle ought to start as showing. */
    fun initialOn(action: BoardAction): Boolean = when (action) {
        BoardAction.MIC_MUTE -> engine.isMuted
        BoardAction.ALERTS_PAUSE -> alerts.paused.value
        else -> false
    }

    /**
     * Run a one-shot item. Returns false when the action could not be carried
     * out, so the board can flash the tile instead of claiming it happened.
     */
    fun press(item: BoardItem): Boolean {
        when (item.action) {
            BoardAction.CHAT_MESSAGE -> scope.launch { sendChat(item.arg) }
            BoardAction.SNAPSHOT     -> snapshot()
            BoardAction.REPLAY       -> if (replay != null) replay() else return false
            BoardAction.ALERTS_SKIP  -> alerts.skip()
            BoardAction.OBS_SCENE    -> if (obs != null) scope.launch { obs.setScene(item.arg) } else return false
            // Toggles and sliders are not one-shot; they go through [toggle] and [slide].
            else -> return false
        }
        return true
    }

    /** Run a toggle. `on` is what the tile is showing *after* the tap. */
    fun toggle(item: BoardItem, on: Boolean): Boolean {
        when (item.action) {
            BoardAction.MIC_MUTE -> {
                if (engine.isMuted != on) engine.toggleMute()
            }
            BoardAction.ALERTS_PAUSE -> alerts.setPaused(on)
            BoardAction.TORCH        -> engine.toggleTorch()
            BoardAction.OBS_MUTE     -> if (obs != null) scope.launch { obs.setInputMute(item.arg, on) } else return false
            else -> return false
        }
        return true
    }

    /** Run a slider. Only the bitrate cap moves live mid-stream. */
    fun slide(item: BoardItem, value: Int) {
        when (item.action) {
            BoardAction.BITRATE_CAP -> engine.bitrateCap = value
            else -> {}
        }
    }
}
