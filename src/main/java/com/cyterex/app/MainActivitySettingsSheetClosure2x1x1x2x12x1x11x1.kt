/*
 * Sets kickError to true once the error counter rises above the baseline captured at construction.
 * It never sets the flag back to false.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x11x1(
    private val kickErrBaseline: Int,
    private val kickErrorVersion: State<Int>,
    private val kickError: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kickErrorVersion.value > kickErrBaseline) {
            kickError.value = true
        }
    }
}
