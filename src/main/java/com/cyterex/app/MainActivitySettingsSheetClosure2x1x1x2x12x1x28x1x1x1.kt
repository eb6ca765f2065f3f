/*
 * Runs the preflight test for endpoint and stores its result pair in testMsg. The testing flag is
 * cleared only after that result is set.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x28x1x1x1(
    private val endpoint: String,
    private val testMsg: MutableState<Pair<*, *>?>,
    private val testing: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        testMsg.value = preflightTest(endpoint); testing.value = false
    }
}
