package com.cyterex.app

import android.graphics.Bitmap
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class WebOverlaySourcePersistClosure2(
    private val copy: Bitmap,
    private val source: WebOverlaySource,
) : suspend (CoroutineScope) -> Unit {

    // write to a temp file first, then move it over the cache file
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val tmp = File(source.appContext.filesDir, "${source.cacheName}.tmp")
            tmp.outputStream().use { copy.compress(Bitmap.CompressFormat.PNG, 100, it) }
            tmp.renameTo(source.cacheFile)
        }
        copy.recycle()
    }
}
