package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * In-memory unified chat merging all enabled platforms into one chronological list, newest at the
 * bottom. Keeps the last [maxMessages] to bound memory/draw cost. Platform moderation events arrive
 * on each source's control stream so the chat list can mirror delete/ban/clear-chat actions.
 */
class UnifiedChat(private val maxMessages: Int = 150) {

    private val _all = MutableStateFlow<List<UnifiedMessage>>(emptyList())     // retained buffer
    private val _visible = MutableStateFlow<List<UnifiedMessage>>(emptyList()) // filtered by [filter]
    // [messages] is the FILTERED view; [all] is the raw retained buffer.
    val all: StateFlow<List<UnifiedMessage>> = _all
    val messages: StateFlow<List<UnifiedMessage>> = _visible

    private val _filter = MutableStateFlow(ChatFilter.ALL)
    val filter: StateFlow<ChatFilter> = _filter

    private val _sourceStates = MutableStateFlow<Map<ChatPlatform, ChatSourceState>>(emptyMap())
    val sourceStates: StateFlow<Map<ChatPlatform, ChatSourceState>> = _sourceStates

    // Incoming messages that carry an alert event (raids, subs, first msgs, donations).
    private val _events = MutableSharedFlow<UnifiedMessage>(
        replay = 0, extraBufferCapacity = 32, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<UnifiedMessage> = _events

    // Every incoming message with non-blank text. Separate from [append]: it does not touch the
    // buffer, filter or source state.
    private val _incoming = MutableSharedFlow<UnifiedMessage>(
        replay = 0, extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val incoming: SharedFlow<UnifiedMessage> = _incoming

    private val jobs = mutableListOf<Job>(); private var sources: List<ChatSource> = emptyList()
    /** Translates each line for the feed (not for the bot or TTS) while translation is on. */
    var translator: ChatTranslator? = null

    // Adds a message to the retained buffer and refreshes the visible list. Locally generated
    // messages come in through [appendLocal].
    @Synchronized private fun append(m: UnifiedMessage) {
        // The same message can be delivered more than once (e.g. by several connections to the same
        // platform). Drop it if a message with the same (platform, messageId) is among the last 50
        // retained ones. Messages without an id are never deduplicated.
        val mid = m.messageId
        if (mid != null) {
            val dupeWindow = 50
            val recent = _all.value
            var i = recent.size - 1; var scanned = 0
            while (i >= 0 && scanned < dupeWindow) {
                val prev = recent[i]
                if (prev.messageId != null && prev.platform == m.platform && prev.messageId == mid) return
                i--; scanned++
            }
        }
        _all.value = (_all.value + m).takeLast(maxMessages)
        recompute()
    }

    // Apply the current [filter] to the retained buffer → the visible list.
    private fun recompute() {
        val f = _filter.value
        _visible.value = _all.value.filter { f.matches(it) }
    }

    fun appendLocal(m: UnifiedMessage) = append(m)

    @Synchronized fun clear() {
        _all.value = emptyList()
        _visible.value = emptyList()
    }

    // Mark every retained message from [platform] as deleted, so a clear-chat dims THAT platform only.
    fun clearPlatform(platform: ChatPlatform) {
        _all.value.forEach { if (it.platform == platform) it.state.deleted = true }
    }

    // Advance the visible-platform scope to the next filter entry (wrapping around) and recompute.
    // Returns the new filter so the caller can refresh the chat header label.
    fun cycleFilter(): ChatFilter {
        val all = ChatFilter.entries
        val next = all[(all.indexOf(_filter.value) + 1) % all.size]
        setFilter(next)
        return next
    }

    // A targeted delete — flag the message so its row paints as deleted.
    fun markDeleted(platform: ChatPlatform, messageId: String) {
        _all.value.forEach { if (it.platform == platform && it.messageId == messageId) it.state.deleted = true }
    }

    // A ban / timeout — flag every message that author posted on that platform.
    fun markUserDeleted(platform: ChatPlatform, senderId: String) {
        _all.value.forEach { if (it.platform == platform && it.senderId == senderId) it.state.deleted = true }
    }

    @Synchronized fun setFilter(f: ChatFilter) { _filter.value = f; recompute() }

    @Synchronized fun start(scope: CoroutineScope, sources: List<ChatSource>) {
        stop()
        this.sources = sources
        sources.forEach { src ->
            // The collectors subscribe before the source starts, so its first message is not lost.
            jobs += scope.launch(start = CoroutineStart.UNDISPATCHED) {
                src.incoming.collect { m ->
                    // Recognized alert — goes on the alert bus, independent of the chat buffer.
                    if (m.event != null) _events.tryEmit(m)
                    // Only blank text is unrenderable; alert messages with text still reach the feed.
                    if (m.text.isBlank()) return@collect
                    _incoming.tryEmit(m)
                    append(translator?.translate(m) ?: m)
                }
            }
            // Pipe each source's live state into the per-platform map.
            jobs += scope.launch {
                src.state.collect { st ->
                    _sourceStates.value = _sourceStates.value + (src.platform to st)
                }
            }
            // Moderation controls (delete / ban / clear-chat): mirror them in the in-app list.
            jobs += scope.launch(start = CoroutineStart.UNDISPATCHED) {
                src.control.collect { c ->
                    when (c) {
                        is ChatControl.DeleteMessage -> markDeleted(c.platform, c.messageId)
                        is ChatControl.DeleteUser    -> markUserDeleted(c.platform, c.senderId)
                        is ChatControl.ClearAll      -> clearPlatform(c.platform)
                    }
                }
            }
            src.start(scope)
        }
    }

    @Synchronized fun stop() {
        jobs.forEach { it.cancel() }; jobs.clear()
        sources.forEach { it.stop() }; sources = emptyList()
        _sourceStates.value = emptyMap()
        clear()
    }
}
