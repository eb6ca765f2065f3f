/*
 * Answers whether more content exists by passing the interval now held in the shared ref, together
 * with a fixed index, to the owner.
 */
package app.scroll

import kotlin.jvm.internal.Ref
import layout.MoreContentCheck

class ScrollPredicate(
    val owner: BoundsModifierNode,
    val holder: Ref.ObjectRef<*>,
    val index: Int,
) : MoreContentCheck {
    override fun hasMoreContent(): Boolean {
        // The ref is read on every call, so later changes to its interval are seen.
        val it = holder.element as BoundsInterval
        return owner.hasMoreContent(it, index)
    }
}
