/*
 * Counts the stored history entries, reporting zero whenever loading throws an exception.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityCaptureSettingsSectionsClosure1x1x1(
    private val historyStore: StreamHistoryStore
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int {
        return try { historyStore.load().size } catch (e: Exception) { 0 }
    }
}
