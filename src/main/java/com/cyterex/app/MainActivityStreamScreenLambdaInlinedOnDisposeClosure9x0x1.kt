/*
 * Compose dispose callback that removes a lifecycle observer from its owner. After that, the
 * observer gets no further lifecycle events once the effect leaves composition.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure9x0x1(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
