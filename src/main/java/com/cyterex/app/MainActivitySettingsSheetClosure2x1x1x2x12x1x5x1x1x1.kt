package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

// Looks for the home server and, if one is found, puts its address into
// the destination at index i.
internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x5x1x1x1(
    private val ctx: Context,
    private val dests: SnapshotStateList<Destination>,
    private val i: Int,
    private val scanResult: MutableState<String>,
    private val scanning: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val found = discoverHomeServer(ctx)
        if (found != null) {
            dests[i] = dests[i].copy(url = found.second)
            scanResult.value = found.first
        } else {
            scanResult.value = ""
        }
        scanning.value = false
    }
}
