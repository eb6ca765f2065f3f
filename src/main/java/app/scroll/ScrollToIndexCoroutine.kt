/*
 * Suspends while the owner's scroll state scrolls to the given item index; IndexLambda calls it
 * after checking the index bounds.
 */
package app.scroll

internal suspend fun scrollToIndex(owner: LazyScrollState, index: Int) {
    with(owner) {
        scrollState.scrollToItem(index)
    }
}
