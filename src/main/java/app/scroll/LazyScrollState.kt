/*
 * Modifier node that publishes scroll semantics for a lazy list. These are an index-for-key
 * lookup, an axis scroll range, a scroll-to-index action, a viewport-length action and collection
 * info. Values are read from scrollState only when those providers are called, not when semantics
 * are applied. initRanges, called from init, builds the range and the scroll action, so
 * scrollAxisRange is ready before applySemantics reads it.
 */
package app.scroll

import adapters.LambdaAdapter
import gestures.ScrollAxis
import node.SemanticsModifier
import refs.ProviderRef
import semantics.AccessibilityAction
import semantics.AxisRange
import semantics.SemanticsActions
import semantics.SemanticsConfig
import semantics.SemanticsHelpers
import semantics.SemanticsProps
import semantics.SemanticsReceiver
import ui.ModifierNode

class LazyScrollState(
    var scope: ProviderRef,
    var scrollState: TapFrameLambda,
    var orientation: ScrollAxis,
    var reverseLayout: Boolean
) : ModifierNode(), SemanticsModifier {

    lateinit var scrollAxisRange: AxisRange
    var scrollToItemAction: IndexLambda? = null
    /**
     * Kind 0 maps item keys to indices; this one instance is reused for every semantics pass.
     */
    val indexOfAction = IndexLambda(this, 0)

    init {
        initRanges()
    }

    fun initRanges() {
        scrollAxisRange = AxisRange(
            ScrollRangeLambda(this, 1),
            ScrollRangeLambda(this, 2)
        )
        scrollToItemAction = IndexLambda(this, 1)
    }

    override fun applySemantics(receiver: SemanticsReceiver) {
        SemanticsHelpers.prepare(receiver)
        val builder = receiver as SemanticsConfig
        builder.set(SemanticsProps.indexForKey, indexOfAction)
        // Only one axis range is published; any orientation other than Vertical is treated as
        // horizontal.
        if (orientation == ScrollAxis.Vertical) {
            SemanticsProps.verticalScrollRange.assign(receiver, scrollAxisRange)
        } else {
            SemanticsProps.horizontalScrollRange.assign(receiver, scrollAxisRange)
        }
        // The scroll-to-index action is registered only when it is non-null; initRanges sets it at
        // construction.
        scrollToItemAction.let { action ->
            if (action != null) {
                builder.set(SemanticsActions.scrollToIndex, AccessibilityAction(null, action))
            }
        }
        // The viewport-length action returns totalSize minus viewportSize through
        // ScrollRangeLambda kind 0, wrapped in a LambdaAdapter.
        builder.set(
            SemanticsActions.viewportLength,
            AccessibilityAction(null, LambdaAdapter(20, ScrollRangeLambda(this, 0)))
        )
        SemanticsProps.collectionInfo.assign(receiver, scrollState.collectionInfo())
    }

    /**
     * Descendant semantics stay separate rather than being merged into this node.
     */
    override fun shouldMergeDescendants(): Boolean = false
}
