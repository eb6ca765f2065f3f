/*
 * When the Kick counter is above zero, this clears the Kick error and mirrors the login state from
 * kickAuth. It then copies the saved kick destination's enabled flag and key into the row at index
 * di, keeping that row's other fields.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x10x1(
    private val kickAuth: KickAuth,
    private val sheetCtx: Context,
    private val kickVersion: State<Int>,
    private val kickError: MutableState<Boolean>,
    private val kickLoggedIn: MutableState<Boolean>,
    private val dests: SnapshotStateList<Destination>,
    private val di: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A counter of zero or below leaves all state untouched.
        if (kickVersion.value > 0) {
            kickError.value = false
            kickLoggedIn.value = kickAuth.isLoggedIn
            // Reads the destinations through a new SettingsStore. If none has id "kick", dests
            // stays as it is.
            val saved = SettingsStore(sheetCtx).destinations().firstOrNull { it.id == "kick" }
            if (saved != null) {
                val curDests = dests
                curDests[di] = curDests[di].copy(enabled = saved.enabled, key = saved.key)
            }
        }
    }
}
