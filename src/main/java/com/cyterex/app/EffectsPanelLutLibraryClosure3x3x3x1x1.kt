/*
 * Deletes one LUT on the IO dispatcher, clears the selection through onSelect if it pointed at
 * that LUT, and bumps the shared reload counter.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sletter en LUT på IO; fjerner valget hvis det var den slettede LUT. */
internal class EffectsPanelLutLibraryClosure3x3x3x1x1(
    private val selected: String?,
    private val entry: LutEntry,
    private val onSelect: (String?) -> Unit,
    private val store: LutStore,
    private val reloadDelegate: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            try {
                store.delete(entry.id)
            } catch (e: Throwable) {
                Logger.w("LUT-sletting: ", e, "OneTapFxUi")
                false
            }
        }
        // selected is the id captured when this closure was built; the selection is cleared even
        // if delete threw, because the catch only logs.
        if (selected == entry.id) onSelect(null)
        reloadDelegate.intValue = reloadDelegate.intValue + 1
    }
}
