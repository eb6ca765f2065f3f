/*
 * Holds the bot command slot ids and maps each id to its default permission, card status, and
 * description and usage string resources. It also maps a parsed BotCommand to a minimum interval
 * and the key it is throttled under. BotSettingsCodec uses ALL to decide which permission keys are
 * read and written, and uses default_ to fill each entry. Ids not matched by a when fall to its
 * else branch. floorKey depends on floorSec and returns null whenever floorSec gives 0.
 */
package com.cyterex.app

/**
 * Bot command slots: ids, default permissions, status, string resources and
 * per-command floors.
 */
object BotSlots {

    const val SEND = "send"
    const val LOCATION = "location"
    const val TESLA = "tesla"
    const val FIX = "fix"
    const val MAP = "map"
    const val FAX = "fax"
    const val SNAPSHOT = "snapshot"
    const val STREAM = "stream"
    const val WIDGET = "widget"
    const val FILTER = "filter"
    const val ZOOM = "zoom"
    const val SCENE = "scene"
    const val GIMBAL = "gimbal"
    const val TWITCH = "twitch"
    const val AUDIO = "audio"
    const val MUSIC = "music"
    const val REACTION = "reaction"
    const val ALERT = "alert"
    const val AI = "ai"
    const val TTS = "tts"
    const val MACRO = "macro"
    /**
     * CUSTOM is defined but absent from ALL, so permission entries keyed by it are neither read
     * nor written by the codec.
     */
    const val CUSTOM = "custom"

    /**
     * Contains 21 of the 22 ids; membership here gates permission persistence.
     */
    val ALL = listOf(
        TTS, FIX, MAP, ALERT, FAX, SNAPSHOT, FILTER, ZOOM, TESLA, AUDIO, REACTION,
        SCENE, STREAM, WIDGET, LOCATION, AI, TWITCH, GIMBAL, MACRO, SEND, MUSIC
    )

    /**
     * Per-slot default permission (code constants, not translations).
     * Slots without a special case get the plain default; floors are in [floorSec].
     */
    fun default_(slot: String): BotPermission = when (slot) {
        // Only the named argument differs from a plain BotPermission; AI's 30-second default
        // cooldown is well above its 5-second floor.
        AI -> BotPermission(cooldownSec = 30)
        // Twitch, macro, scene and stream are the four slots whose defaults set mods to false.
        TWITCH, MACRO -> BotPermission(mods = false)
        AUDIO, FILTER -> BotPermission(cooldownSec = 5)
        SCENE -> BotPermission(mods = false)
        SNAPSHOT -> BotPermission(cooldownSec = 10)
        STREAM -> BotPermission(mods = false)
        ZOOM -> BotPermission(cooldownSec = 2)
        SEND, TTS -> BotPermission(cooldownSec = 5)
        else -> BotPermission()
    }

    /** Status tag shown on the slot's card: NOW / LATER / UNSUPPORTED. */
    fun status(slot: String): BotSlotStatus = when (slot) {
        // Any id not listed, including unknown ones, reports NOW.
        TESLA, REACTION -> BotSlotStatus.UNSUPPORTED
        FAX, MUSIC, TWITCH, GIMBAL, MACRO -> BotSlotStatus.LATER
        else -> BotSlotStatus.NOW
    }

    /** Short one-line description. */
    fun descRes(slot: String): Int = when (slot) {
        // Every listed id has its own string; CUSTOM and unknown ids fall through to the custom
        // description.
        SEND -> R.string.bot_desc_send
        LOCATION -> R.string.bot_desc_location
        TESLA -> R.string.bot_desc_tesla
        FIX -> R.string.bot_desc_fix
        MAP -> R.string.bot_desc_map
        FAX -> R.string.bot_desc_fax
        SNAPSHOT -> R.string.bot_desc_snapshot
        STREAM -> R.string.bot_desc_stream
        WIDGET -> R.string.bot_desc_widget
        FILTER -> R.string.bot_desc_filter
        ZOOM -> R.string.bot_desc_zoom
        SCENE -> R.string.bot_desc_scene
        GIMBAL -> R.string.bot_desc_gimbal
        TWITCH -> R.string.bot_desc_twitch
        AUDIO -> R.string.bot_desc_audio
        REACTION -> R.string.bot_desc_reaction
        ALERT -> R.string.bot_desc_alert
        AI -> R.string.bot_desc_ai
        TTS -> R.string.bot_desc_tts
        MACRO -> R.string.bot_desc_macro
        MUSIC -> R.string.bot_desc_music
        else -> R.string.bot_desc_custom
    }

    /** Usage example. */
    fun usageRes(slot: String): Int = when (slot) {
        // Same fallback as descRes: unlisted ids get the custom usage example.
        SEND -> R.string.bot_usage_send
        LOCATION -> R.string.bot_usage_location
        TESLA -> R.string.bot_usage_tesla
        FIX -> R.string.bot_usage_fix
        MAP -> R.string.bot_usage_map
        FAX -> R.string.bot_usage_fax
        SNAPSHOT -> R.string.bot_usage_snapshot
        STREAM -> R.string.bot_usage_stream
        WIDGET -> R.string.bot_usage_widget
        FILTER -> R.string.bot_usage_filter
        ZOOM -> R.string.bot_usage_zoom
        SCENE -> R.string.bot_usage_scene
        GIMBAL -> R.string.bot_usage_gimbal
        TWITCH -> R.string.bot_usage_twitch
        AUDIO -> R.string.bot_usage_audio
        REACTION -> R.string.bot_usage_reaction
        ALERT -> R.string.bot_usage_alert
        AI -> R.string.bot_usage_ai
        TTS -> R.string.bot_usage_tts
        MACRO -> R.string.bot_usage_macro
        MUSIC -> R.string.bot_usage_music
        else -> R.string.bot_usage_custom
    }

    /** Minimum seconds between runs of a command, per floor key. */
    const val FLOOR_STREAM_SEC = 30
    /**
     * Stream start/stop, title and category share the 30-second floor above; the widget floor
     * covers widget enable, timer add, wheel spin, wheel options and polls.
     */
    const val FLOOR_SNAPSHOT_SEC = 3
    const val FLOOR_ALERT_SEC = 5
    const val FLOOR_SCENE_SEC = 2
    const val FLOOR_SAY_SEC = 2
    /**
     * This is a throttle key rather than a number of seconds, so Say is throttled under "say"
     * instead of its slot.
     */
    const val FLOOR_KEY_SAY = "say"
    const val FLOOR_AI_SEC = 5
    const val FLOOR_WIDGET_SEC = 1
    const val FLOOR_ZOOM_SEC = 1
    const val FLOOR_FILTER_SEC = 2
    const val FLOOR_AUDIO_SEC = 2

    /** The floor key this command is throttled under, or null when it has no floor.
     *  Say uses its own key; every other command uses its slot. */
    fun floorKey(cmd: BotCommand): String? {
        // Commands with a zero floor get null, so they are never throttled by key; Say gives 2 and
        // therefore "say", while Zoom gives 1 and therefore its slot.
        if (floorSec(cmd) <= 0) return null
        return when (cmd) {
            is BotCommand.Say -> FLOOR_KEY_SAY
            else -> cmd.slot
        }
    }

    /** Minimum seconds between runs of this command. 0 = no floor. */
    fun floorSec(cmd: BotCommand): Int = when (cmd) {
        is BotCommand.Snapshot -> FLOOR_SNAPSHOT_SEC
        is BotCommand.Alert -> FLOOR_ALERT_SEC
        is BotCommand.Scene -> FLOOR_SCENE_SEC
        is BotCommand.StreamStartStop, is BotCommand.StreamTitle, is BotCommand.StreamCategory -> FLOOR_STREAM_SEC
        is BotCommand.Say -> FLOOR_SAY_SEC
        is BotCommand.AiAsk -> FLOOR_AI_SEC
        is BotCommand.Mute -> FLOOR_AUDIO_SEC
        is BotCommand.Zoom -> FLOOR_ZOOM_SEC
        is BotCommand.Filter -> FLOOR_FILTER_SEC
        is BotCommand.WidgetEnable,
        is BotCommand.WidgetTimerAdd,
        is BotCommand.WheelSpin, is BotCommand.WheelOptions, is BotCommand.Poll -> FLOOR_WIDGET_SEC
        else -> 0
    }
}
