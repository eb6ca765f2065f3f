package com.cyterex.app

import android.content.Context
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Sending and moderation across the chat platforms. Twitch sends need "user:write:chat" and Kick
// sends need "chat:write"; YouTube sends go to the live chat of the current broadcast. Rumble sends
// are not supported. send() posts to one target or to every platform that's both signed in and
// scoped (and the own room while it is usable), paced locally to one send per second per platform.
class ChatActions(
    context: Context,
    internal val settings: SettingsStore,
    private val chat: UnifiedChat,
    private val youTubeLive: () -> Pair<String?, *>,
) {

    private val twitchAuth = TwitchAuth(context)
    private val kickAuth = KickAuth(context)
    private val youTubeAuth = YouTubeAuth(context)
    val twitch = TwitchApi(twitchAuth)
    val kick = KickApi(kickAuth)
    internal val roomsApi = RoomsApi(context)
    private val rooms = RoomsSettings(context)
    val youtube = YouTubeApi(youTubeAuth)

    // Send target, persisted across restarts.
    val sendTarget = MutableStateFlow(SendTarget.fromKey(settings.chatSendTarget))

    // Platforms the next send() will actually hit (signed in + has the send scope).
    private val _sendable = MutableStateFlow<Set<ChatPlatform>>(emptySet())
    val sendable: StateFlow<Set<ChatPlatform>> = _sendable.asStateFlow()

    // Signed in but needing a fresh login, or with a send scope already known-rejected - the "log in again" affordance.
    private val _needsRelogin = MutableStateFlow<Set<ChatPlatform>>(emptySet())
    val needsRelogin: StateFlow<Set<ChatPlatform>> = _needsRelogin.asStateFlow()

    // Local cooldown (seconds left) per platform after a 429.
    private val _cooldown = MutableStateFlow<Map<ChatPlatform, Int>>(emptyMap())
    val cooldown: StateFlow<Map<ChatPlatform, Int>> = _cooldown.asStateFlow()

    // Platforms whose scope was rejected server-side despite the token claiming it.
    // Per-session only - cleared when a refresh finds the scopes complete or on re-login.
    @Volatile private var scopeFailed: Set<ChatPlatform> = emptySet()
    @Synchronized private fun addScopeFailed(platform: ChatPlatform) { scopeFailed = scopeFailed + platform }
    @Synchronized private fun clearScopeFailed(platform: ChatPlatform) { scopeFailed = scopeFailed - platform }

    // Set once YouTube answers quotaExceeded; YouTube sends stop being offered for this session.
    @Volatile private var youTubeQuotaExhausted = false

    private val cooldownUntilMs = ConcurrentHashMap<ChatPlatform, Long>()
    private val sendGate = ChatPlatform.values().associateWith { Mutex() }
    private val lastSendMs = ConcurrentHashMap<ChatPlatform, Long>()
    private var cooldownJob: Job? = null
    private val authStateMutex = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        recompute()
        scope.launch {
            sendTarget.collect { target ->
                settings.chatSendTarget = target.name
            }
        }
    }

    private fun recompute() {
        val failed = scopeFailed
        val tw = twitchAuth.isLoggedIn()
        val kk = kickAuth.isLoggedIn
        val yt = youTubeAuth.isLoggedIn
        val sendableSet = buildSet {
            if (tw && twitchAuth.hasScopes(TWITCH_SEND_SCOPE) && ChatPlatform.TWITCH !in failed) add(ChatPlatform.TWITCH)
            if (kk && KICK_SEND_SCOPE !in kickAuth.missingScopes && ChatPlatform.KICK !in failed) add(ChatPlatform.KICK)
            if (yt && !youTubeQuotaExhausted && ChatPlatform.YOUTUBE !in failed) add(ChatPlatform.YOUTUBE)
            if (rooms.usable) add(ChatPlatform.ONETAP)
        }
        val reloginSet = buildSet {
            if (tw && (twitchAuth.needsRelogin || ChatPlatform.TWITCH in failed)) add(ChatPlatform.TWITCH)
            if (kk && (kickAuth.needsRelogin || ChatPlatform.KICK in failed)) add(ChatPlatform.KICK)
            if (yt && ChatPlatform.YOUTUBE in failed) add(ChatPlatform.YOUTUBE)
        }
        _sendable.value = sendableSet
        _needsRelogin.value = reloginSet
    }

    // Re-checks the scopes when they are unknown or were rejected, and clears the cached failure once
    // the check shows them complete. Signed out clears it too.
    private suspend fun refreshKickState() {
        if (!kickAuth.isLoggedIn) {
            clearScopeFailed(ChatPlatform.KICK)
        } else if (kickAuth.grantedScopes == null || ChatPlatform.KICK in scopeFailed) {
            kick.introspectScopes()?.let {
                if (it.isNotEmpty() && kickAuth.missingScopes.isEmpty()) {
                    clearScopeFailed(ChatPlatform.KICK)
                }
            }
        }
    }

    private suspend fun refreshTwitchState() {
        if (!twitchAuth.isLoggedIn()) {
            clearScopeFailed(ChatPlatform.TWITCH)
        } else if (twitchAuth.grantedScopes == null ||
            twitchAuth.missingScopes.isNotEmpty() ||
            ChatPlatform.TWITCH in scopeFailed
        ) {
            if (twitchAuth.validate() && twitchAuth.isLoggedIn() && twitchAuth.missingScopes.isEmpty()) {
                clearScopeFailed(ChatPlatform.TWITCH)
            }
        }
    }

    /** Re-checks every platform's auth state; failures of the individual checks are ignored. */
    suspend fun refreshAuthState() {
        authStateMutex.withLock {
            try {
                refreshTwitchState()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
            try {
                refreshKickState()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
            if (!youTubeAuth.isLoggedIn) clearScopeFailed(ChatPlatform.YOUTUBE)
            try {
                if (kickAuth.isLoggedIn) kickAuth.ensureBroadcasterUserId()
                if (youTubeAuth.isLoggedIn) youTubeAuth.ensureChannelId()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
        recompute()
    }

    suspend fun onYouTubeRelogin() {
        clearScopeFailed(ChatPlatform.YOUTUBE)
        refreshAuthState()
    }

    private fun maxChars(platform: ChatPlatform) = when (platform) {
        ChatPlatform.TWITCH, ChatPlatform.KICK -> 500
        ChatPlatform.YOUTUBE, ChatPlatform.RUMBLE -> 200
        ChatPlatform.ONETAP -> 200
    }

    private fun cooldownLeft(platform: ChatPlatform): Int {
        val until = cooldownUntilMs[platform] ?: return 0
        return ((until - System.currentTimeMillis() + 999) / 1000).coerceIn(0, 300).toInt()
    }

    // Records a failed outcome's side effects and returns the result to report: MISSING_SCOPE caches
    // the scope failure, RATE_LIMITED with a retry hint starts the local cooldown, and a YouTube
    // quotaExceeded marks the quota exhausted and is reported as RATE_LIMITED.
    private fun noteResult(platform: ChatPlatform, result: ApiResult<Unit>): ApiResult<Unit> {
        if (result !is ApiResult.Failed) return result
        when (result.reason) {
            FailReason.MISSING_SCOPE -> addScopeFailed(platform)
            FailReason.RATE_LIMITED -> if (result.retryAfterSec > 0) startCooldown(platform, result.retryAfterSec)
            FailReason.FORBIDDEN ->
                if (platform == ChatPlatform.YOUTUBE && result.detail?.contains("quotaExceeded", ignoreCase = true) == true) {
                    youTubeQuotaExhausted = true
                    return ApiResult.Failed(
                        FailReason.RATE_LIMITED,
                        httpStatus = result.httpStatus,
                        detail = result.detail,
                        retryAfterSec = 0,
                    )
                }
            else -> {}
        }
        return result
    }

    private fun startCooldown(platform: ChatPlatform, seconds: Int) {
        cooldownUntilMs[platform] = System.currentTimeMillis() + seconds.coerceIn(1, 300) * 1000L
        publishCooldown()
        ensureCooldownTicker()
    }

    private fun publishCooldown(): Boolean {
        val now = System.currentTimeMillis()
        val map = mutableMapOf<ChatPlatform, Int>()
        val it = cooldownUntilMs.entries.iterator()
        while (it.hasNext()) {
            val e = it.next()
            val left = ((e.value - now + 999) / 1000).coerceIn(0, 300).toInt()
            if (left > 0) map[e.key] = left else it.remove()
        }
        _cooldown.value = map
        return map.isNotEmpty()
    }

    @Synchronized
    private fun ensureCooldownTicker() {
        if (cooldownJob?.isActive == true) return
        cooldownJob = scope.launch {
            while (publishCooldown()) delay(1000)
        }
    }

    /** Deletes a message on its platform and marks it deleted locally on success. */
    suspend fun deleteMessage(message: UnifiedMessage): ApiResult<Unit> {
        val id = message.messageId
        if (id.isNullOrBlank()) {
            return ApiResult.Failed(FailReason.UNSUPPORTED)
        }
        val result = moderated(message.platform) {
            when (message.platform) {
                ChatPlatform.TWITCH -> {
                    val ownBroadcaster = settings.twitchChannel?.takeUnless { it.isBlank() }
                        ?: twitchAuth.login
                    val sameUser = ownBroadcaster != null &&
                        ownBroadcaster.equals(message.user, ignoreCase = true)
                    // Helix refuses deleting the broadcaster's own messages.
                    if (sameUser) {
                        ApiResult.Failed(FailReason.UNSUPPORTED)
                    } else {
                        val broadcasterId = twitchBroadcasterId().valueOrFailed { return@moderated it }
                        val moderatorId = twitchAuth.userId
                        if (moderatorId.isNullOrBlank()) {
                            ApiResult.Failed(FailReason.NOT_LOGGED_IN)
                        } else {
                            twitch.deleteMessage(broadcasterId, id)
                        }
                    }
                }
                ChatPlatform.KICK -> kick.deleteMessage(id)
                ChatPlatform.YOUTUBE -> youtube.deleteMessage(id)
                ChatPlatform.ONETAP -> if (roomsApi.moderate("delete", id)) ApiResult.Ok(Unit)
                    else ApiResult.Failed(FailReason.HTTP)
                else -> ApiResult.Failed(FailReason.UNSUPPORTED)
            }
        }
        if (result is ApiResult.Ok) chat.markDeleted(message.platform, id)
        return result
    }

    /** Bans (durationSec null) or times out the message's sender by id. OneTap bans through the rooms
     *  API by message id and marks that message deleted; elsewhere the sender's messages are marked
     *  deleted on success. */
    private suspend fun ban(message: UnifiedMessage, durationSec: Int? /* null = ban, N = timeout */, reason: String?): ApiResult<Unit> {
        if (message.isOwn) {
            // Never moderate your own messages.
            return ApiResult.Failed(FailReason.UNSUPPORTED)
        }
        if (message.platform == ChatPlatform.ONETAP) {
            val id = message.messageId
                ?: return ApiResult.Failed(FailReason.UNSUPPORTED)
            if (durationSec != null) return ApiResult.Failed(FailReason.UNSUPPORTED)
            val ok = roomsApi.moderate("ban", id)
            if (ok) chat.markDeleted(message.platform, id)
            return if (ok) ApiResult.Ok(Unit) else ApiResult.Failed(FailReason.HTTP)
        }
        val uid = message.senderId?.takeUnless { it.isBlank() }
            ?: return ApiResult.Failed(FailReason.UNSUPPORTED)
        val result = moderated(message.platform) {
            when (message.platform) {
                ChatPlatform.TWITCH -> {
                    val broadcasterId = twitchBroadcasterId().valueOrFailed { return@moderated it }
                    val moderatorId = twitchAuth.userId
                    if (moderatorId.isNullOrBlank()) {
                        ApiResult.Failed(FailReason.NOT_LOGGED_IN)
                    } else {
                        twitch.banUser(broadcasterId, uid, durationSec, reason)
                    }
                }
                ChatPlatform.KICK -> uid.toLongOrNull()?.let { kick.banUser(it, durationSec, reason) } ?: ApiResult.Failed(FailReason.UNSUPPORTED)
                else -> ApiResult.Failed(FailReason.UNSUPPORTED)
            }
        }
        if (result is ApiResult.Ok) chat.markUserDeleted(message.platform, uid)
        return result
    }

    suspend fun banUser(message: UnifiedMessage, reason: String? = null): ApiResult<Unit> = ban(message, null, reason)
    suspend fun timeoutUser(message: UnifiedMessage, seconds: Int): ApiResult<Unit> =
        ban(message, seconds.coerceAtLeast(1), null)

    /** Serializes sends per platform and keeps at least MIN_GAP_MS between two of them, so a
     *  double tap doesn't instantly read as a rate error. */
    private suspend fun throttled(platform: ChatPlatform, block: suspend () -> ApiResult<Unit>): ApiResult<Unit> {
        val gate = sendGate.getValue(platform)
        gate.withLock {
            val gap = MIN_GAP_MS - (System.currentTimeMillis() - (lastSendMs[platform] ?: 0))
            if (gap > 0) delay(gap)
            val result = block()
            lastSendMs[platform] = System.currentTimeMillis()
            return result
        }
    }

    internal suspend fun twitchBroadcasterId(): ApiResult<String> {
        val channel = settings.twitchChannel?.takeUnless { it.isBlank() } ?: twitchAuth.login
        if (channel.isNullOrBlank()) return ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        return twitch.resolveUserId(channel)
    }

    internal suspend fun youTubeLiveChatId(): ApiResult<String> {
        youTubeLive().first?.takeUnless { it.isBlank() }?.let { return ApiResult.Ok(it) }
        return youtube.resolveActiveBroadcast().map { it.liveChatId }
    }

    /** Sends to one platform after the length and cooldown checks; exceptions become HTTP failures. */
    internal suspend fun sendTo(platform: ChatPlatform, text: String): ApiResult<Unit> {
        return try {
            val max = maxChars(platform)
            // Code points, not UTF-16 units: emoji often sit behind a surrogate pair, so String.length
            // would count them twice.
            if (text.codePointCount(0, text.length) > max) return ApiResult.Failed(FailReason.TOO_LONG, httpStatus = 0, detail = max.toString())
            val left = cooldownLeft(platform)
            if (left > 0) return ApiResult.Failed(FailReason.RATE_LIMITED, httpStatus = 429, detail = null, retryAfterSec = left)
            throttled(platform) {
                when (platform) {
                    ChatPlatform.TWITCH -> sendTwitch(text)
                    ChatPlatform.KICK -> sendKick(text)
                    ChatPlatform.YOUTUBE -> sendYouTube(text)
                    ChatPlatform.RUMBLE -> ApiResult.Failed(FailReason.UNSUPPORTED)
                    ChatPlatform.ONETAP -> if (roomsApi.send(text)) ApiResult.Ok(Unit)
                        else ApiResult.Failed(FailReason.HTTP)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Failed(FailReason.HTTP, httpStatus = 0, detail = e.message)
        }
    }

    internal suspend fun sendTwitch(text: String): ApiResult<Unit> {
        val broadcasterId = twitchBroadcasterId().valueOrFailed { return it }
        return twitch.sendMessage(broadcasterId, text).map { }
    }

    internal suspend fun sendKick(text: String): ApiResult<Unit> {
        return kick.sendMessage(text).map { }
    }

    internal suspend fun sendYouTube(text: String): ApiResult<Unit> {
        val liveChatId = youTubeLiveChatId().valueOrFailed { return it }
        return youtube.sendMessage(liveChatId, text).map {
            // Show your own message locally right away.
            chat.appendLocal(UnifiedMessage(
                platform = ChatPlatform.YOUTUBE,
                user = youTubeAuth.channelTitle.takeUnless { it.isNullOrBlank() } ?: ChatPlatform.YOUTUBE.displayName,
                text = text,
                isOwn = true,
                messageId = it.takeUnless { id -> id.isBlank() },
                senderId = youTubeAuth.channelId?.takeUnless { id -> id.isBlank() },
            ))
        }
    }

    /** Ban needs a moderatable message from someone else with a known senderId. */
    fun canBan(m: UnifiedMessage): Boolean = canModerate(m) && !m.isOwn && !m.senderId.isNullOrBlank()

    /** Moderation needs a regular (non-event) message with an id on a platform that is currently
     *  sendable. */
    fun canModerate(m: UnifiedMessage): Boolean {
        recompute()
        return m.event == null && !m.messageId.isNullOrBlank() && m.platform in sendable.value
    }

    /** Send to the target's platform when it is sendable, otherwise to every sendable platform.
     *  Returns per-platform outcomes so the route can surface partial failures honestly. */
    suspend fun send(text: String, target: SendTarget = sendTarget.value): Map<ChatPlatform, ApiResult<Unit>> {
        val body = text.trim()
        if (body.isEmpty()) return emptyMap()
        recompute()
        val requested = target.platform?.takeIf { it in sendable.value }
        val platforms = requested?.let { listOf(it) } ?: sendable.value.toList()
        if (platforms.isEmpty()) return emptyMap()
        val raw = try {
            coroutineScope {
                platforms.map { platform -> async { platform to sendTo(platform, body) } }
                    .associate { it.await() }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            platforms.associateWith { ApiResult.Failed(FailReason.HTTP, httpStatus = 0, detail = e.message) }
        }
        val results = raw.mapValues { (platform, result) -> noteResult(platform, result) }
        recompute()
        // With no single target and more than one outcome, YouTube's NOT_LIVE failure is dropped so
        // sending to the other platforms doesn't report it. A YouTube-only target still surfaces it.
        if (requested == null && results.size > 1) {
            val yt = results[ChatPlatform.YOUTUBE]
            if (yt is ApiResult.Failed && yt.reason == FailReason.NOT_LIVE) {
                return results - ChatPlatform.YOUTUBE
            }
        }
        return results
    }

    fun close() {
        scope.cancel()
    }

    // Runs a moderation call, turning exceptions into HTTP failures, then records the outcome.
    private suspend fun moderated(platform: ChatPlatform, action: suspend () -> ApiResult<Unit>): ApiResult<Unit> {
        val result = try {
            action()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiResult.Failed(FailReason.HTTP, httpStatus = 0, detail = e.message)
        }
        val noted = noteResult(platform, result)
        recompute()
        return noted
    }

    companion object {
        private const val TWITCH_SEND_SCOPE = "user:write:chat"
        private const val KICK_SEND_SCOPE = "chat:write"
        private const val MIN_GAP_MS = 1000L

        // Timeout presets, in seconds.
        val TIMEOUT_PRESETS_SEC = listOf(60, 600, 3600, 86_400)
    }
}
