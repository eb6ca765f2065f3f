/*
 * Models every bot command as a sealed hierarchy: each subtype carries its own arguments and
 * passes a slot key to the base class. Several subtypes share one slot (widget, stream, tts),
 * while Help and Custom have none. Three checks sort a command by matching on its type: whether it
 * always gets a reply, is not yet supported, or is unsupported. Every command flagged by the last
 * two checks also counts as always replying.
 */
package com.cyterex.app

/**
 * Every bot command the client can send.
 * [slot] is the bot-side key shared by related commands; null for commands without one.
 */
sealed class BotCommand(val slot: String?) {
    /**
     * Help and Custom pass a null slot, so any code that reads slot must handle null for these
     * two.
     */
    object Help : BotCommand(null)
    data class Send(val text: String) : BotCommand("send")
    object MapZoomOut : BotCommand("map")
    data class Zoom(val level: Float) : BotCommand("zoom")
    data class LocationData(val split: Boolean) : BotCommand("location")
    data class Scene(val name: String) : BotCommand("scene")
    data class Mute(val on: Boolean) : BotCommand("audio")
    data class Filter(val name: String, val on: OnOff) : BotCommand("filter")
    data class Snapshot(val message: String?) : BotCommand("snapshot")
    object ObsFix : BotCommand("fix")
    data class Custom(val name: String) : BotCommand(null)
    data class Tts(val on: OnOff) : BotCommand("tts")
    /**
     * Say shares the "tts" slot with Tts, so the slot alone cannot tell speaking text from
     * toggling TTS; match on the type instead.
     */
    data class Say(val text: String) : BotCommand("tts")
    /**
     * Poll, WheelSpin, WheelOptions, WidgetEnable and WidgetTimerAdd all use the "widget" slot and
     * name their target through the widget string.
     */
    data class Poll(val widget: String, val action: PollAction) : BotCommand("widget")
    data class Alert(val name: String) : BotCommand("alert")
    data class WheelSpin(val widget: String) : BotCommand("widget")
    data class WheelOptions(val widget: String, val options: List<String>) : BotCommand("widget")
    data class WidgetEnable(val widget: String, val on: OnOff) : BotCommand("widget")
    /** Adds a time delta to a widget timer; [deltaMs] defaults to [deltaSec] in milliseconds. */
    data class WidgetTimerAdd(
        val widget: String,
        val index: Int,
        val deltaSec: Int,
        val deltaMs: Long = deltaSec * 1000L,
    ) : BotCommand("widget")
    data class Fax(val url: String) : BotCommand("fax")
    data class Tesla(val raw: String) : BotCommand("tesla")
    data class Reaction(val name: String) : BotCommand("reaction")
    data class GimbalPreset(val name: String) : BotCommand("gimbal")
    data class TwitchRaid(val channel: String) : BotCommand("twitch")
    data class AiAsk(val question: String) : BotCommand("ai")
    data class Macro(val run: Boolean, val name: String) : BotCommand("macro")
    data class Music(val raw: String) : BotCommand("music")
    /**
     * StreamTitle, StreamCategory and StreamStartStop all share the "stream" slot.
     */
    data class StreamTitle(val title: String) : BotCommand("stream")
    data class StreamCategory(val query: String) : BotCommand("stream")
    data class StreamStartStop(val start: Boolean) : BotCommand("stream")

    /** Commands that always get a reply. */
    val alwaysReplies: Boolean
        get() = when (this) {
            // Help is an object, so it is matched by equality; the others are matched by type. Any
            // subtype not listed here, including ones added later, falls through to false.
            Help, is Send, is Custom,
            is AiAsk, is Fax, is Tesla,
            is Reaction, is TwitchRaid,
            is GimbalPreset, is Macro, is Music -> true
            else -> false
        }

    /** Commands not yet supported. */
    fun isNotYet() = when (this) {
        is Fax, is TwitchRaid, is GimbalPreset,
        is Macro, is Music -> true
        else -> false
    }

    /** Commands marked as unsupported. */
    fun isUnsupported() = when (this) {
        is Tesla, is Reaction -> true
        else -> false
    }
}
