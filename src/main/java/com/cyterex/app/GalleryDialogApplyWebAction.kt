/*
 * Wraps a web and its callback as a no-argument action that hands that web to onApplyWeb when run.
 */
package com.cyterex.app

internal class GalleryDialogApplyWebAction(
    private val onApplyWeb: (GalleryWeb) -> Unit,
    private val web: GalleryWeb,
) : () -> Unit {
    override fun invoke() {
        onApplyWeb(web)
    }
}
