/*
 * Loads the LUT list from the store; any Throwable is logged as a warning and becomes an empty
 * list for the caller.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

/** LUT-listen; fejl → tom liste (ingen crash). */
internal class EffectsPanelLutLibraryClosure1x1x1(
    private val store: LutStore,
) : suspend (CoroutineScope) -> List<LutEntry> {
    override suspend fun invoke(scope: CoroutineScope): List<LutEntry> = try {
        store.list()
    } catch (e: Throwable) {
        Logger.w("LUT-liste: ", e, "OneTapFxUi")
        emptyList()
    }
}
