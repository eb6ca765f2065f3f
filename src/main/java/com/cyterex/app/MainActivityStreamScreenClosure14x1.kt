package com.cyterex.app

import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope

// Starts the Blerp overlay when it is enabled with a URL; otherwise stops
// it and clears the web overlay.
internal class MainActivityStreamScreenClosure14x1(
    private val settings: SettingsStore,
    private val blerp: BlerpSource,
    private val engine: StreamEngine,
    private val webHost: ViewGroup
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (settings.blerpEnabled && settings.blerpUrl.isNotBlank()) {
            blerp.start(
                scope,
                settings.blerpUrl,
                engine.config.width,
                engine.config.height,
                webOverlayPace { engine.stats.value },
                { bitmap -> engine.showWebOverlay(bitmap, 1) },
                webHost
            )
        } else {
            blerp.stop()
            engine.showWebOverlay(null, 1)
        }
    }
}
