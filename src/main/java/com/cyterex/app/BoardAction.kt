package com.cyterex.app

/** What a stream-board pad does: its control kind, its name and whether it takes an argument. */
enum class BoardAction(val type: BoardType, val label: Int, val needsArg: Boolean = false) {
    CHAT_MESSAGE(BoardType.BUTTON, R.string.brd_a_chat, true),
    SNAPSHOT(BoardType.BUTTON, R.string.brd_a_snapshot),
    REPLAY(BoardType.BUTTON, R.string.brd_a_replay),
    ALERTS_SKIP(BoardType.BUTTON, R.string.brd_a_alerts_skip),
    ALERTS_PAUSE(BoardType.TOGGLE, R.string.brd_a_alerts_pause),
    OBS_SCENE(BoardType.BUTTON, R.string.brd_a_obs_scene, true),
    OBS_MUTE(BoardType.TOGGLE, R.string.brd_a_obs_mute, true),
    MIC_MUTE(BoardType.TOGGLE, R.string.brd_a_mic),
    TORCH(BoardType.TOGGLE, R.string.brd_a_torch),
    BITRATE_CAP(BoardType.SLIDER, R.string.brd_a_bitrate),
}
