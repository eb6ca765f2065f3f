/*
 * Makes an immutable ARGB_8888 copy of the given bitmap as a coroutine body, returning null if
 * copying throws.
 */
package com.cyterex.app

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal class WebOverlaySourcePersistCopyClosure(
    private val bmp: Bitmap,
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? =
        runCatching { bmp.copy(Bitmap.Config.ARGB_8888, false) }.getOrNull()
}
