/*
 * Wraps a set and its callback as a no-argument action that hands that set to onAddSet when run.
 */
package com.cyterex.app

internal class GalleryDialogAddSetAction(
    private val onAddSet: (GallerySet) -> Unit,
    private val set: GallerySet,
) : () -> Unit {
    override fun invoke() {
        onAddSet(set)
    }
}
