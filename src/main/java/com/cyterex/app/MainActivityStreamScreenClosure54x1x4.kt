/*
 * Handles a user stop: it notifies runtime.obs and stops the live stream. It reports a user stop
 * to the control plane only when keepAlive is set.
 */
package com.cyterex.app

class MainActivityStreamScreenClosure54x1x4(
    private val runtime: RemoteRuntime,
    private val engine: StreamEngine,
    private val settings: SettingsStore,
    private val cpReporter: ControlPlane,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        runtime.obs.onStopRequested(false)
        engine.stopLive()
        if (settings.keepAlive) cpReporter.notifyStoppedByUser()
    }
}
