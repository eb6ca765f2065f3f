/*
 * Suspending callback that tries pairing with the control plane using the entered code and reports
 * the outcome through Compose state flags.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Pairs with the entered pair code and records whether it worked.
internal class MainActivitySettingsSheetClosure2x1x1x2x12x1x4x2x1x1(
    private val cp: ControlPlane,
    private val pairCode: MutableState<String>,
    private val paired: MutableState<Boolean>,
    private val pairFailed: MutableState<Boolean>,
    private val pairing: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any non-null pair result counts as success; a failure sets only pairFailed and leaves
        // paired at its previous value.
        if (cp.pair(pairCode.value) != null) paired.value = true else pairFailed.value = true
        pairing.value = false
    }
}
