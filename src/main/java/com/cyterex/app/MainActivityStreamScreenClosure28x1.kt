/*
 * Keeps the web overlay in line with the settings each time it runs. A disabled overlay or a blank
 * URL stops the source and clears the engine's overlay.
 */
package com.cyterex.app

import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope

class MainActivityStreamScreenClosure28x1(
    private val settings: SettingsStore,
    private val webOverlay: WebOverlaySource,
    private val engine: StreamEngine,
    private val webHost: ViewGroup?,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (!settings.webOverlayEnabled || settings.webOverlayUrl.isBlank()) {
            webOverlay.stop()
            engine.showWebOverlay(null); return
        }
        // Size comes from the engine config, the pace lambda reads the engine's current stats, and
        // each value the source delivers goes to showWebOverlay.
        webOverlay.start(
            scope, settings.webOverlayUrl, engine.config.width, engine.config.height,
            webOverlayPace { engine.stats.value },
            { b -> engine.showWebOverlay(b) },
            webHost,
        )
    }
}
