/*
 * Suspending block that switches the remote to the target scene, shows a toast if that fails, and
 * then frees the switcher's busy flag.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class ObsRemoteSceneSwitcherSwitchToClosure(
    private val remote: ObsRemote,
    private val target: String,
    private val switcher: ObsRemote.SceneSwitcher,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = remote.setScene(target)
            // Only an ApiResult.Failed triggers the toast; any other result passes silently, and
            // the message is built from the target name.
            if (result is ApiResult.Failed) {
                remote.toast(remote.appContext
                    .getString(R.string.obs_failed_scene, target))
            }
        } finally {
            // Cleared in finally so a thrown or cancelled switch still leaves the switcher free
            // for the next request.
            switcher.busy.set(false)
        }
    }
}
