package com.cyterex.app

import android.graphics.Bitmap
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Demande une image à [SnapshotHook.captureFrame] et suspend jusqu'au rappel ;
 * seul le premier rappel reprend la coroutine.
 */
class RemoteCommandExecutorSnapshotBmpClosure(
    private val hook: SnapshotHook,
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? = suspendCancellableCoroutine { cont ->
        var done = false
        hook.captureFrame { bitmap: Bitmap? ->
            synchronized(cont) {
                if (!done) {
                    done = true
                    if (cont.isActive) cont.resume(bitmap)
                }
            }
        }
    }
}
