/*
 * Renames one LUT on the IO dispatcher, then bumps a shared counter so that observers of it reload
 * the list.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Omdøber en LUT på IO; reload-tælleren tælles op, så listen genindlæses. */
internal class EffectsPanelLutLibraryClosure2x2x1x1x1(
    private val store: LutStore,
    private val target: LutEntry,
    private val name: String,
    private val reloadDelegate: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            try {
                store.rename(target.id, name)
            } catch (e: Throwable) {
                Logger.w("LUT-navn: ", e, "OneTapFxUi")
                false
            }
        }
        // This runs after withContext returns, whatever the rename's outcome, so the list reloads
        // even when the rename failed and only a warning was logged.
        reloadDelegate.intValue = reloadDelegate.intValue + 1
    }
}
