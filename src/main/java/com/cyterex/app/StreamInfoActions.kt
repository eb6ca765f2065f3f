package com.cyterex.app

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Edit the broadcast the user is already live on, per platform — retitle the
 * stream and/or swap its category.  These calls run directly against the
 * user's own platform tokens.
 *
 * Rumble / OneTap have no stream-edit support here and fail UNSUPPORTED.
 */
class StreamInfoActions(
    context: Context,
    private val settings: SettingsStore,
    internal val actions: ChatActions
) {

    /** The resolved YouTube video to edit, cached after the first successful lookup. */
    @Volatile private var youTubeVideoId: String? = null

    private val twitchAuth = TwitchAuth(context.applicationContext)
    private val kickAuth = KickAuth(context.applicationContext)
    private val youTubeAuth = YouTubeAuth(context.applicationContext)

    private val _editable = MutableStateFlow<Set<ChatPlatform>>(emptySet())
    /** Logged-in platforms that carry the scope to edit the stream.
     *  Recomputed by [refreshEditable]. */
    val editable: StateFlow<Set<ChatPlatform>> = _editable.asStateFlow()

    private val _loggedIn = MutableStateFlow<Set<ChatPlatform>>(emptySet())
    /** Platforms that are currently logged in.  Recomputed by [refreshEditable]. */
    val loggedIn: StateFlow<Set<ChatPlatform>> = _loggedIn.asStateFlow()

    init {
        refreshEditable()
    }

    /** Recompute which platforms are logged in and which of them carry the
     *  scope needed to edit the stream:
     *    - Twitch needs [TWITCH_BROADCAST_SCOPE];
     *    - Kick must not be missing [KICK_CHANNEL_WRITE_SCOPE];
     *    - YouTube only needs to be logged in. */
    fun refreshEditable() {
        val twitch = twitchAuth.isLoggedIn()
        val kick = kickAuth.isLoggedIn
        val youtube = youTubeAuth.isLoggedIn
        _loggedIn.value = buildSet {
            if (twitch) add(ChatPlatform.TWITCH)
            if (kick) add(ChatPlatform.KICK)
            if (youtube) add(ChatPlatform.YOUTUBE)
        }
        _editable.value = buildSet {
            if (twitch && twitchAuth.hasScopes(TWITCH_BROADCAST_SCOPE)) add(ChatPlatform.TWITCH)
            if (kick && !kickAuth.missingScopes.contains(KICK_CHANNEL_WRITE_SCOPE)) add(ChatPlatform.KICK)
            if (youtube) add(ChatPlatform.YOUTUBE)
        }
    }

    /** Runs [block], turning any non-cancellation exception into an HTTP failure;
     *  a missing-scope failure re-checks the editable set. */
    private suspend fun <T> guarded(
        platform: ChatPlatform,
        block: suspend () -> ApiResult<T>
    ): ApiResult<T> {
        val result = try {
            block()
        } catch (ce: CancellationException) {
            throw ce
        } catch (ex: Exception) {
            ApiResult.Failed(FailReason.HTTP, httpStatus = 0, detail = "${platform.displayName}: ${ex.javaClass.simpleName}")
        }
        if (result is ApiResult.Failed && result.reason == FailReason.MISSING_SCOPE) refreshEditable()
        return result
    }

    internal suspend fun resolveTwitchBroadcaster(): ApiResult<String> {
        val login = settings.twitchChannel.ifBlank { twitchAuth.login }
        if (login.isBlank()) return ApiResult.Failed(FailReason.NOT_LOGGED_IN)
        return actions.twitch.resolveUserId(login)
    }

    internal suspend fun resolveYouTubeVideo(): ApiResult<String> = youTubeVideoId?.let { ApiResult.Ok(it) } ?: run {
        actions.youtube.resolveActiveBroadcast().map { it.videoId }.also { result ->
            if (result is ApiResult.Ok) youTubeVideoId = result.value
        }
    }

    /** Load a platform's current title + category.  Rumble / OneTap always
     *  fail UNSUPPORTED. */
    suspend fun load(platform: ChatPlatform): ApiResult<StreamInfo> = guarded(platform) {
        when (platform) {
            ChatPlatform.TWITCH -> {
                val userId = resolveTwitchBroadcaster().let {
                    if (it is ApiResult.Failed) return@guarded it
                    (it as ApiResult.Ok).value
                }
                actions.twitch.getChannelInfo(userId)
            }
            ChatPlatform.KICK -> actions.kick.getChannelInfo()
            ChatPlatform.YOUTUBE -> {
                val videoId = resolveYouTubeVideo().let {
                    if (it is ApiResult.Failed) return@guarded it
                    (it as ApiResult.Ok).value
                }
                actions.youtube.getVideoInfo(videoId)
            }
            ChatPlatform.RUMBLE, ChatPlatform.ONETAP ->
                ApiResult.Failed(FailReason.UNSUPPORTED)
        }
    }

    /** Search a platform's categories for [query].  Twitch / Kick search
     *  server-side and return nothing for a blank query; YouTube's full list is
     *  filtered locally (blank query → full list).  Results are capped at
     *  [MAX_HITS].  Rumble / OneTap → UNSUPPORTED. */
    suspend fun search(platform: ChatPlatform, query: String): ApiResult<List<CategoryHit>> = guarded(platform) {
        val q = query.trim()
        when (platform) {
            ChatPlatform.TWITCH -> if (q.isEmpty()) ApiResult.Ok(emptyList<CategoryHit>()) else
                when (val r = actions.twitch.searchCategories(q, MAX_HITS)) {
                    is ApiResult.Ok -> ApiResult.Ok(r.value.take(MAX_HITS))
                    is ApiResult.Failed -> r
                }
            ChatPlatform.KICK -> if (q.isEmpty()) ApiResult.Ok(emptyList<CategoryHit>()) else
                when (val r = actions.kick.searchCategories(q, MAX_HITS)) {
                    is ApiResult.Ok -> ApiResult.Ok(r.value.take(MAX_HITS))
                    is ApiResult.Failed -> r
                }
            ChatPlatform.YOUTUBE -> when (val r = actions.youtube.listCategories()) {
                is ApiResult.Ok -> ApiResult.Ok(
                    r.value
                        .filter { q.isEmpty() || it.name.contains(q, ignoreCase = true) }
                        .take(MAX_HITS)
                )
                is ApiResult.Failed -> r
            }
            ChatPlatform.RUMBLE, ChatPlatform.ONETAP ->
                ApiResult.Failed(FailReason.UNSUPPORTED)
        }
    }

    /** Apply an edited stream title + category to one platform. */
    suspend fun update(
        platform: ChatPlatform,
        streamTitle: String?,
        categoryName: String?
    ): ApiResult<*> = guarded(platform, StreamInfoActionsUpdateClosure2(streamTitle, categoryName, this, platform))

    /** Apply one title + category to every editable platform in parallel and
     *  return each platform's result.  Empty map when no platform is editable. */
    suspend fun updateAll(
        activeTitle: String?,
        active: Map<ChatPlatform, String?>
    ): Map<ChatPlatform, ApiResult<*>> {
        refreshEditable()
        val targets = editable.value.toList()
        if (targets.isEmpty()) return emptyMap()
        val results = coroutineScope(
            StreamInfoActionsUpdateAllResultsClosure(targets, this, activeTitle, active)
        )
        // Re-check logins and scopes after the calls.
        refreshEditable()
        return results.toMap()
    }

    companion object {
        const val MAX_HITS = 10
        private const val TWITCH_BROADCAST_SCOPE = "channel:manage:broadcast"
        private const val KICK_CHANNEL_WRITE_SCOPE = "channel:write"
    }
}
