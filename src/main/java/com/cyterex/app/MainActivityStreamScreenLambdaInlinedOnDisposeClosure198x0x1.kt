/*
 * Compose dispose callback that stops the photo series and snapshot service, then unhooks the
 * snapshots from the widget sink and engine.
 */
package com.cyterex.app

import androidx.compose.runtime.DisposableEffectResult

class MainActivityStreamScreenLambdaInlinedOnDisposeClosure198x0x1(
    private val photoSeries: PhotoSeries,
    private val snapshots: SnapshotService,
    private val engine: StreamEngine
) : DisposableEffectResult {
    override fun dispose() {
        photoSeries.stop()
        snapshots.stop()
        snapshots.widgetSink = null
        // The identity check leaves the engine alone if a different service was installed since.
        if (engine.snapshots === snapshots) engine.snapshots = null
    }
}
