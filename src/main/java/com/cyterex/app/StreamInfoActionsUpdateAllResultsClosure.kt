package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Runs [StreamInfoActions.update] across [targets] concurrently, each with the shared [title] and the
 * category looked up for that platform in [categories]. Returns one (platform, result) pair per
 * target rather than a single ok/fail, so the caller can report which platforms updated and which
 * failed.
 */
internal class StreamInfoActionsUpdateAllResultsClosure(
    private val targets: List<ChatPlatform>,
    private val actions: StreamInfoActions,
    private val title: String?,
    private val categories: Map<ChatPlatform, String?>,
) : suspend (CoroutineScope) -> List<Pair<ChatPlatform, ApiResult<*>>> {

    override suspend fun invoke(scope: CoroutineScope): List<Pair<ChatPlatform, ApiResult<*>>> =
        targets.map { platform ->
            scope.async {
                platform to actions.update(platform, title, categories[platform])
            }
        }.awaitAll()
}
