package com.cyterex.app

/**
 * Patches the stream title and/or category on one platform.
 *
 * `title`/`categoryId` are trimmed and each is independently optional: a null or blank value leaves
 * that aspect untouched. If both are absent this is a no-op that succeeds without any gate check or
 * network call.
 *
 * A platform that is not editable fails `MISSING_SCOPE` when it is logged in and `NOT_LOGGED_IN`
 * otherwise. Rumble and ONETAP cannot be updated here and fail `UNSUPPORTED`, as does a Kick
 * category id that is not a decimal number.
 */
internal class StreamInfoActionsUpdateClosure2(
    private val title: String?,
    private val categoryId: String?,
    private val actions: StreamInfoActions,
    private val platform: ChatPlatform,
) : suspend () -> ApiResult<Unit> {

    override suspend fun invoke(): ApiResult<Unit> {
        val updateTitle = title?.trim()?.takeIf { it.isNotEmpty() }
        val updateCategory = categoryId?.trim()?.takeIf { it.isNotEmpty() }

        if (updateTitle == null && updateCategory == null) {
            return ApiResult.Ok(Unit)
        }

        val connected = platform in actions.editable.value
        if (!connected) {
            val reason = if (platform in actions.loggedIn.value) {
                FailReason.MISSING_SCOPE
            } else {
                FailReason.NOT_LOGGED_IN
            }
            return ApiResult.Failed(reason = reason)
        }

        return when (platform) {
            ChatPlatform.TWITCH -> {
                when (val bc = actions.resolveTwitchBroadcaster()) {
                    is ApiResult.Failed -> bc
                    is ApiResult.Ok -> {
                        val broadcasterId = bc.value
                        actions.actions.twitch.updateChannel(broadcasterId, updateTitle, updateCategory)
                    }
                }
            }
            ChatPlatform.KICK -> {
                // Kick expects a numeric category id.
                val kickCategoryId = if (updateCategory != null) {
                    val parsed = updateCategory.toLongOrNull()
                        ?: return ApiResult.Failed(FailReason.UNSUPPORTED, 0, updateCategory)
                    parsed
                } else null
                actions.actions.kick.updateChannel(updateTitle, kickCategoryId)
            }
            ChatPlatform.YOUTUBE -> {
                when (val video = actions.resolveYouTubeVideo()) {
                    is ApiResult.Failed -> video
                    is ApiResult.Ok -> {
                        val videoId = video.value
                        actions.actions.youtube.updateVideo(videoId, updateTitle, updateCategory)
                    }
                }
            }
            ChatPlatform.RUMBLE, ChatPlatform.ONETAP -> {
                ApiResult.Failed(reason = FailReason.UNSUPPORTED)
            }
        }
    }
}
