package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Turns the fan-out on for the BRB destinations or off; brbOn ends up true
// when enabling succeeded or disabling failed.
internal class MainActivitySettingsSheetClosure2x1x1x2x22x1x1x1x1(
    private val want: Boolean,
    private val cp: ControlPlane,
    private val brbDests: List<Destination>,
    private val settings: SettingsStore,
    private val brbOn: MutableState<Boolean>,
    private val brbBusy: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        brbOn.value = if (want) cp.enableFanout(brbDests) else !cp.disableFanout()
        settings.keepAlive = brbOn.value
        brbBusy.value = false
    }
}
