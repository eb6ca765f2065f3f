/*
 * Lets a coroutine suspend until it is resumed through the stored continuation; when pending is
 * already true, await returns at once.
 */
package app.scroll

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ui.ModifierElement

class ScrollAwaiter : ModifierElement {
    var pending = false
    var continuation: CancellableContinuation<Unit>? = null

    suspend fun await() {
        if (pending) return
        val previous = continuation
        // The new continuation replaces any earlier waiter; that earlier one is resumed only after
        // this call has itself been resumed.
        suspendCancellableCoroutine<Unit> { cont -> continuation = cont }
        previous?.resumeWith(Result.success(Unit))
    }
}
