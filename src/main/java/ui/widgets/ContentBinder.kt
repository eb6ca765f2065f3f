/*
 * Captures every argument of a list layout call, so that invoking it with a composer replays
 * ListLayout.render with the same values and the layout can be run again later.
 */
package ui.widgets

import alignment.HorizontalAlignment
import alignment.ListenerHolder
import alignment.VerticalAlignment
import arrangement.CrossAxisArrangement
import arrangement.MainAxisArrangement
import arrangement.TapFrameLambda
import effects.Overscroll
import gestures.Fling
import lists.ListLayout
import runtime.ChangedFlags
import runtime.Composer

/** re-invokes the list layout with the captured arguments */
class ContentBinder(
    val density: ListenerHolder,
    val owner: ListState,
    val input: TapFrameLambda,
    val reverseLayout: Boolean,
    val fling: Fling,
    val userScrollEnabled: Boolean,
    val overscroll: Overscroll,
    val verticalAlignment: VerticalAlignment,
    val mainArrangement: MainAxisArrangement,
    val horizontalAlignment: HorizontalAlignment,
    val crossArrangement: CrossAxisArrangement,
    val content: (Any?) -> Any?,
    val changed: Int,
    val changed1: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, dirty: Int) {
        // The first changed word is ORed with 1 before ChangedFlags.update, so 0b100 becomes
        // 0b101. changed1 is updated as is, and defaults passes through unchanged.
        ListLayout.render(
            density, owner, input, reverseLayout, fling, userScrollEnabled,
            overscroll, verticalAlignment, mainArrangement, horizontalAlignment, crossArrangement, content,
            composer, ChangedFlags.update(changed or 1), ChangedFlags.update(changed1), defaults,
        )
    }
}
