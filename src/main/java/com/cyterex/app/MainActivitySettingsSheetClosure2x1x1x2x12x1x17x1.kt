/*
 * Calls relayCreds first, then stores the cloud read URL in obsUrl. An empty string is stored when
 * cloudReadUrl returns null.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x17x1(
    private val cp: ControlPlane,
    private val obsUrl: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        cp.relayCreds()
        obsUrl.value = cp.cloudReadUrl() ?: ""
    }
}
