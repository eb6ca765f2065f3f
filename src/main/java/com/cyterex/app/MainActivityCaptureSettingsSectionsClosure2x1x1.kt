/*
 * Coroutine body that starts recording on the given stream engine; the passed scope is unused.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityCaptureSettingsSectionsClosure2x1x1(
    private val engine: StreamEngine
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        engine.startRecording()
    }
}
