/*
 * Zero-argument providers for LazyScrollState semantics, each read live from scrollState. Kind 0
 * gives the content length beyond the viewport, kind 1 the current offset, and every other kind
 * the maximum offset.
 */
package app.scroll

import kotlin.jvm.internal.Lambda

class ScrollRangeLambda(
    val owner: LazyScrollState,
    val kind: Int,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val owner = owner
        return when (kind) {
            // For example, a total of 1000 and a viewport of 400 give 600f.
            0 -> (owner.scrollState.totalSize() - owner.scrollState.viewportSize()).toFloat()
            1 -> owner.scrollState.scrollOffset()
            else -> owner.scrollState.maxScrollOffset()
        }
    }
}
