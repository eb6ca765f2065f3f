/*
 * Runs one of nine deferred actions, chosen by kind on each invoke, and reads its inputs from the
 * untyped ctx, arg and extra slots by casting. The kinds cover building a list item provider,
 * computing relocation bounds, detaching pooling listeners, launching interaction collection,
 * opening a link, hiding or expanding a sheet, swapping composer reader and change target around a
 * body, and settling viewport requests. Each call is independent of the others, and a slot holding
 * the wrong type fails with ClassCastException.
 */
package ui.widgets

import app.scroll.IntValued
import changes.ChangeBuffer
import checks.Checks
import core.BoundsProvider
import coroutines.Launcher
import coroutines.Scope
import coroutines.StartMode
import geometry.Area
import gestures.ScrollProgress
import gestures.ScrollSpec
import gestures.ViewRequest
import gestures.ViewportNode
import interaction.InteractionTracker
import links.ClickableLink
import links.Link
import links.Range
import links.UrlLink
import lists.KeyIndexMap
import metrics.PackedSize
import nodes.Coordinates
import platform.AttachListener
import platform.HostView
import platform.PoolingListener
import platform.UriOpener
import pooling.PoolingContainers
import ranges.IndexRange
import relocation.RelocationNode
import runtime.ComposerImpl
import runtime.ContentReference
import runtime.DerivedValue
import runtime.MutableState
import runtime.SlotCursor
import sheet.ExpandTask
import sheet.HideCompletion
import sheet.HideTask
import sheet.SheetModel
import sheet.SheetPosition
import text.InteractionCollector
import java.util.NoSuchElementException

/** context-tagged effect-task runner; dispatches by [kind] at invoke time */
class EffectTaskRunner(
    val ctx: Any?,
    val arg: Any?,
    val extra: Any?,
    val kind: Int,
) : () -> Any? {

    /**
     * Fixes kind 7, storing composer as ctx, changes as arg and reader as extra.
     */
    constructor(
        composer: ComposerImpl,
        changes: ChangeBuffer,
        reader: SlotCursor,
        reference: ContentReference,
    ) : this(composer, changes, reader, 7)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The item provider is built from the current ListContent, the scope's nearest
                // index range, and a KeyIndexMap that pairs that range with the content.
                val boxRef = (ctx as DerivedValue).getValue() as ListContent
                val scope = arg as ListState
                val measure = scope.position.nearestRange.getValue() as IndexRange
                val retained = KeyIndexMap(measure, boxRef)
                val info = extra as ItemScope
                ItemProvider(scope, boxRef, info, retained)
            }
            1 -> {
                val coordinates = arg as Coordinates
                val boundsProvider = extra as BoundsProvider
                val node = ctx as RelocationNode
                val local = RelocationNode.localBounds(node, coordinates, boundsProvider)
                // When the node yields no local bounds, the result is null and the viewport is not
                // consulted.
                if (local != null) {
                    val viewport = node.viewportNode
                    // A packed viewport size equal to 0L means the parent has not been placed yet,
                    // and this is reported through Checks.fail before the offset is applied.
                    if (PackedSize.same(viewport.viewportSize, 0L)) {
                        Checks.fail("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // xor flips the sign bit of both packed coordinates, negating the offset
                    local.translate(
                        viewport.relocationOffset(local, viewport.viewportSize) xor 0x8000000080000000UL.toLong(),
                    )
                } else {
                    null
                }
            }
            2 -> {
                val host = ctx as HostView
                val lifecycle = arg as AttachListener
                // Both registrations are undone: the attach listener is removed from the host and
                // the pooling listener from the host's holder; the result is Unit.
                host.removeOnAttachStateChangeListener(lifecycle)
                val manager = extra as PoolingListener
                PoolingContainers.holderFor(host).listeners.remove(manager)
                Unit
            }
            3 -> {
                val start = StartMode.UNDISPATCHED
                val tracker = extra as InteractionTracker
                val state = arg as MutableState<Any?>
                // Starts an InteractionCollector over state and tracker in the scope held by ctx,
                // using the UNDISPATCHED start mode.
                Launcher.launch(
                    ctx as Scope,
                    null,
                    start,
                    InteractionCollector(state, tracker, null),
                    1,
                )
                Unit
            }
            4 -> {
                val ui = (arg as Range).item as Link
                val el = extra as UriOpener
                // Only UrlLink opens anything; ClickableLink and other Link types fall through,
                // and the call returns Unit.
                when (ui) {
                    is UrlLink -> {
                        try {
                            el.open(ui.url)
                        } catch (ignore: IllegalArgumentException) {
                            // an address the opener rejects is ignored
                        }
                    }
                    is ClickableLink -> {
                        // nothing to open for clickable links
                    }
                }
                Unit
            }
            5 -> {
                val state = ctx as SheetModel
                val contentReady = state.dragState.confirmChange
                val stage = SheetPosition.Hidden
                // confirmChange is asked about Hidden first. Only on true is HideTask launched and
                // HideCompletion, carrying the extra callback, attached to the job. A refusal
                // leaves the sheet untouched.
                if (contentReady.invoke(stage) as Boolean) {
                    val hiddenTask = HideTask(state, null)
                    val job = Launcher.launch(arg as Scope, null, null, hiddenTask, 3)
                    val bind = extra as () -> Any?
                    job.onCompletion(HideCompletion(state, bind, 0))
                }
                Unit
            }
            6 -> {
                val state = ctx as SheetModel
                val contentReady = state.dragState.confirmChange
                val stage = SheetPosition.Expanded
                // The expand task targets the model in extra rather than ctx, and the branch
                // returns true whether or not confirmChange allowed the change.
                if (contentReady.invoke(stage) as Boolean) {
                    val info = extra as SheetModel
                    val expandTask = ExpandTask(info, null)
                    Launcher.launch(arg as Scope, null, null, expandTask, 3)
                }
                true
            }
            7 -> {
                val composer = ctx as ComposerImpl
                val writer = composer.changeWriter
                val changes = arg as ChangeBuffer
                val reader = extra as SlotCursor
                // Each saved value is restored in its own finally, innermost first: startPending,
                // then the reader and node counts, then the change target all return to their
                // prior values even when the body throws.
                val previousChanges = writer.target
                try {
                    writer.target = changes
                    val previousReader = composer.reader
                    val previousCounts = composer.nodeCounts
                    val previousVirtualCounts = composer.virtualNodeCounts
                    // Node counts are set to null for the duration of the body and restored
                    // afterwards.
                    composer.nodeCounts = null
                    composer.virtualNodeCounts = null
                    try {
                        composer.reader = reader
                        val previousStartPending = writer.startPending
                        try {
                            writer.startPending = false
                            // the body always throws; the finally blocks restore writer and composer state
                            throw NullPointerException()
                        } finally {
                            writer.startPending = previousStartPending
                        }
                    } finally {
                        composer.reader = previousReader
                        composer.nodeCounts = previousCounts
                        composer.virtualNodeCounts = previousVirtualCounts
                    }
                } finally {
                    writer.target = previousChanges
                }
            }
            else -> {
                val n = ctx as ViewportNode
                val queue = n.requests
                // resume queued requests from the end while their bounds are gone or fully visible
                while (true) {
                    val items = queue.items
                    var size = items.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    // The last element is inspected; with three queued requests, index 2 is read.
                    size--
                    val coords = (items.content[size] as ViewRequest).bounds.invoke() as Area?
                    if (coords != null && !n.isFullyVisible(coords, n.viewportSize)) {
                        // Stops at the newest request whose bounds exist but are not fully
                        // visible, leaving it and all older requests queued.
                        break
                    }
                    // Removes that same last request and resumes its continuation successfully;
                    // the loop then re-reads the queue.
                    val vector = queue.items
                    (vector.removeAt(vector.size - 1) as ViewRequest).continuation.resumeWith(Result.success(Unit))
                }
                // Focus tracking ends once the focused bounds are known and fully visible; null
                // bounds keep it on.
                if (n.trackingFocused) {
                    val coords = n.focusedBounds()
                    if (coords != null && n.isFullyVisible(coords, n.viewportSize)) {
                        n.trackingFocused = false
                    }
                }
                // The scroll delta for the given spec is stored into arg's ScrollProgress, and the
                // call returns Unit.
                val delta = ViewportNode.scrollDelta(n, extra as ScrollSpec)
                (arg as ScrollProgress).value = delta
                Unit
            }
        }
    }
}
