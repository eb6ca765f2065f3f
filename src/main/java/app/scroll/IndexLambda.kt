/*
 * Serves two lookups over the owner's keyed items, read fresh on each call through owner.scope.
 * Kind 0 maps a key to its item index. Every other kind checks an index against the item count and
 * then launches a scroll to it.
 */
package app.scroll

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import util.Preconditions

class IndexLambda(
    val owner: LazyScrollState,
    val kind: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(key: Any?): Any? {
        return when (kind) {
            0 -> {
                val intervalContent = owner.scope.invoke() as KeyedItems
                (0 until intervalContent.itemCount()).firstOrNull {
                    intervalContent.keyAt(it) == key
                } ?: -1
            }

            else -> {
                val index: Int = (key as Number).toInt()
                val intervalContent = owner.scope.invoke() as KeyedItems
                // The valid range is [0, itemCount); with 5 items, index 5 fails here. The scroll
                // is only launched and not awaited, so true means the request was accepted.
                if (index < 0 || index >= intervalContent.itemCount()) {
                    Preconditions.failArgument(
                        "Can't scroll to index $index, it is out of bounds [0, ${intervalContent.itemCount()})"
                    )
                }
                owner.launchScope().launch { scrollToIndex(owner, index) }
                true
            }
        }
    }
}
