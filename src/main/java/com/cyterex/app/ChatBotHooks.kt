package com.cyterex.app

// The bot reaches the app through these classes.
typealias BotChatActions = ChatActions
typealias BotStreamInfo = StreamInfoActions
typealias AlertsEngine = AlertEngine
typealias TtsSink = TtsReader
typealias HorizonEffectControl = BotEffects
typealias TextVarStore = TextVars

class ChatBotHooks(
    val chatActions: () -> BotChatActions,
    val streamInfo: () -> BotStreamInfo,
    val widgets: () -> WidgetEngine?,
    val alerts: () -> AlertsEngine?,
    val tts: () -> TtsSink?,
    val onTtsChanged: () -> Unit,
    val effects: () -> HorizonEffectControl?,
    val textVars: () -> TextVarStore?,
    /** Takes a snapshot with [caption]; false when there is nothing to take it from. */
    val snapshot: suspend (caption: String) -> Boolean,
    val isStreaming: () -> Boolean,
    /** Optional prompt for confirming that the stream should stop. */
    val confirmStop: (suspend () -> Boolean)? = null,
    /** Optional hook for showing a snapshot countdown. */
    val snapshotCountdown: ((caption: String, seconds: Int) -> Unit)? = null,
)
