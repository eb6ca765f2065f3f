package com.cyterex.app

class ChatBotHooks(
    val chatActions: () -> BotChatActions?,
    val streamInfo: () -> BotStreamInfo?,
    val widgets: () -> WidgetEngine?,
    val alerts: () -> AlertsEngine?,
    val tts: () -> TtsSink?,
    val onTtsChanged: () -> Unit,
    val effects: () -> HorizonEffectControl?,
    val textVars: () -> TextVarStore?,
    val snapshot: suspend () -> BotLiveSnapshot?,
    val isStreaming: () -> Boolean,
    /** Optional prompt for confirming that the stream should stop. */
    val confirmStop: ((onConfirm: () -> Unit) -> Unit)? = null,
    /** Optional hook for scheduling a snapshot countdown. */
    val snapshotCountdown: ((ScheduledSnapshot?, java.time.ZonedDateTime?) -> Unit)? = null,
)
