/*
 * Effect cleanup that tells the replay controller the settings changed when disposed, skipping
 * this when it is null.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityCaptureSettingsSectionsLambdaInlinedOnDisposeClosure13x0x1(
    private val replay: ReplayController?
) : DisposableEffectResult {

    override fun dispose() {
        replay?.settingsChanged()
    }
}
