package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Pulls the current fan-out state from the control plane and stores it
// as the keep-alive setting.
internal class MainActivitySettingsSheetClosure2x1x1x2x21x1(
    private val cp: ControlPlane,
    private val settings: SettingsStore,
    private val brbOn: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val enabled = cp.fanoutEnabled()
        brbOn.value = enabled
        settings.keepAlive = brbOn.value
    }
}
