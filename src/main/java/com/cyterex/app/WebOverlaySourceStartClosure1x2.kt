/*
 * A suspend coroutine body that, when invoked, only forwards the cleaned string, width, height and
 * host view group to source.createWebView.
 */
package com.cyterex.app

import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope

internal class WebOverlaySourceStartClosure1x2(
    private val source: WebOverlaySource,
    private val clean: String,
    private val w: Int,
    private val h: Int,
    private val host: ViewGroup,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        source.createWebView(clean, w, h, host)
    }
}
