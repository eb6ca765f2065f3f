/*
 * Imports a LUT from the given Uri through the store; a thrown exception becomes Result.failure,
 * while the store's own Result passes through unchanged.
 */
package com.cyterex.app

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Importerer .cube-filen; en undtagelse bliver til et fejlet Result. */
internal class EffectsPanelLutLibraryImportFromResultClosure1x1(
    private val store: LutStore,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Result<LutEntry> {
    override suspend fun invoke(scope: CoroutineScope): Result<LutEntry> = try {
        store.importLut(uri, "")
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
