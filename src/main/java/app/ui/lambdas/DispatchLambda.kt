/*
 * Bundles about thirty small callbacks into one function object. The integer tag fixed at
 * construction picks the branch that invoke runs. The captured values first and second supply the
 * long-lived objects that branch works on, and the invoke argument carries per-call input such as
 * a placement scope, draw scope, key event, regex match or restored map. Several branches return a
 * DisposableCleanup built from the same captured values, so the object made when something is
 * registered holds everything its later teardown needs. Every synchronized branch locks on a lock
 * owned by a captured object and never on one of its own.
 */
package app.ui.lambdas

import android.content.Context
import android.graphics.Matrix
import android.view.Choreographer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry

import app.animation.AnimatedValue
import app.canvas.CanvasTransform
import app.collection.LruMap
import app.collection.MutableObjectSet
import app.common.DrawContextImpl
import app.common.TaggedFunction
import app.common.ThrowableUtils
import app.composable.ComposableLambdaImpl
import app.concurrent.PendingWaiters
import app.coroutines.PendingContinuation
import app.drawcache.CacheDrawScope
import app.drawscope.DrawScope
import app.focus.FocusManager
import app.focus.FocusManagerImpl
import app.font.DefaultFontFamily
import app.font.FontFamilyResolverImpl
import app.font.GenericFontFamily
import app.font.PlatformTypefaces
import app.font.TypefaceRequest
import app.font.TypefaceResult
import app.foundation.ContentPadding
import app.geometry.Size
import app.graphics.GraphicsLayerScope
import app.graphics.Outline
import app.graphics.OutlineShape
import app.graphics.ReusableLayerScope
import app.input.InputSessionRequest
import app.input.TypefaceCache
import app.interaction.StateObserver
import app.key.KeyEventHolder
import app.key.KeyEvents
import app.layout.Placeable
import app.layout.PlacementScope
import app.layout.TaggedCallback
import app.material.ColorProducer
import app.material.SheetScaling
import app.material.SheetState
import app.material.TaggedAction
import app.material.TextFieldTokens
import app.node.ContentDrawScope
import app.node.TrackedWeakReference
import app.platform.CompositionWrapper
import app.platform.ConfigurationCallbacks
import app.platform.DelegatingSoftwareKeyboardController
import app.platform.FrameCallbackAdapter
import app.platform.FrameClock
import app.platform.InputSession
import app.platform.ResourceCacheCallbacks
import app.platform.SetContentLambda
import app.platform.SizeRef
import app.platform.TextInputHost
import app.platform.UiDispatcher
import app.platform.ViewTreeOwners
import app.regex.RegexMatch
import app.regex.RegexMatchImpl
import app.runtime.BroadcastFrameClock
import app.runtime.CompositionImpl
import app.runtime.FrameAwaiter
import app.runtime.ObservedState
import app.runtime.Recomposer
import app.runtime.RecomposerState
import app.saveable.DisposableCleanup
import app.saveable.SaveableStateHolderImpl
import app.savedstate.SaveableParent
import app.savedstate.SaveableRegistry
import app.selection.SelectionController
import app.semantics.AccessibilityAction
import app.semantics.SemanticsActions
import app.semantics.SemanticsConfiguration
import app.semantics.SemanticsDelegates
import app.semantics.SemanticsKeys
import app.semantics.SemanticsPropertyReceiver
import app.snapshot.TaggedBlock
import app.sync.SyncLock
import app.textfield.HandleState
import app.textfield.LayoutResultHolder
import app.textfield.SelectionManager
import app.textfield.TaggedProvider
import app.textfield.TextFieldHelpers
import app.textfield.TextFieldState
import app.textinput.InputConnectionWrapper
import app.textlayout.TextLayoutResult
import app.textlayout.TextSpanRange
import app.unit.Constraints
import app.unit.IntOffset
import app.unit.LayoutDirection

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * A single class stands in for many lambdas: each use builds one instance with a tag and two
 * operands. invoke casts those operands to the types that tag expects, so a tag paired with
 * operands of other types fails with a ClassCastException on its first call.
 */
class DispatchLambda : Lambda<Any?>, (Any?) -> Any? {
    /**
     * Selects the branch in invoke. Values 0 to 28 have their own branches, and any other value
     * falls through to the composition read-recording branch.
     */
    @JvmField val tag: Int
    /**
     * Operand types depend entirely on tag. Either operand may be null where the branch checks for
     * it, as in tags 17 and the fallback branch.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(tag: Int, first: Any?, second: Any?) : super(1) {
        this.tag = tag
        this.first = first
        this.second = second
    }

    /**
     * Always builds tag 1. The item provider goes into first and the line provider into second,
     * the order that branch 1 reads them back in.
     */
    constructor(lineProvider: MeasuredLineProvider, itemProvider: MeasuredItemProvider) : super(1) {
        this.tag = 1
        this.second = lineProvider
        this.first = itemProvider
    }

    /**
     * The argument is ignored. The call only detaches the captured continuation from the waiter
     * list, and it always returns Unit.
     */
    private fun removeListener(x: Any?): Any {
        val waiters = first as PendingWaiters
        val lock = waiters.lock
        val continuation = second as PendingContinuation
        // The removal runs under the waiters' own lock, so it cannot interleave with other code
        // that holds the same lock while it walks or changes the list.
        synchronized(lock) {
            @Suppress("UNCHECKED_CAST")
            (waiters.waiters as ArrayList<Any?>).remove(continuation)
        }
        return Unit
    }

    /**
     * Takes the failure that ended the runner as x, and the captured throwable in second. It
     * records the close cause and moves the recomposer to ShutDown within one hold of its state
     * lock.
     */
    private fun finishShutdown(x: Any?): Any {
        val cause = x as Throwable?
        val recomposer = first as Recomposer
        val lock = recomposer.stateLock
        val runnerCause = second as Throwable?
        synchronized(lock) {
            // The close cause exists only when the captured runner cause does. The incoming cause
            // is attached to it as suppressed unless it is null or a CancellationException. With
            // runnerCause null, closeCause becomes null even if x is a real error.
            recomposer.closeCause = if (runnerCause != null) {
                if (cause != null && cause !is CancellationException) ThrowableUtils.addSuppressed(runnerCause, cause)
                runnerCause
            } else null
            // Runs after closeCause is written and inside the same lock, so the cause and the
            // ShutDown state are updated together.
            recomposer.state.updateState(null, RecomposerState.ShutDown)
        }
        return Unit
    }

    /**
     * Every branch returns a value. Branches with nothing to report return Unit, 11 and 13 return
     * whether the key was consumed, and the builder branches return the object they create.
     */
    override fun invoke(x: Any?): Any? {
        return when (tag) {
            // Gives one grid line's items paired with their child constraints. x is the line
            // index, and each span advances the start slot for the next item.
            0 -> {
                val index = (x as Number).toInt()
                val line = (first as GridSpanLayoutProvider).getLineConfiguration(index)
                val spans = line.spans as List<*>
                val result = ArrayList<Pair<Int, Constraints>>(spans.size)
                // Item indices start at the line's first item and rise by one per span. With
                // firstItemIndex 10 and spans [2, 1, 3], the pairs are item 10 at slot 0 width 2,
                // item 11 at slot 2 width 1, and item 12 at slot 3 width 3.
                var itemIndex = line.firstItemIndex
                var startSpan = 0
                for (i in 0 until spans.size) {
                    val span = (spans[i] as GridItemSpan).packedValue.toInt()
                    // The start slot passed here is the running sum of earlier spans on this line,
                    // so items lie side by side without overlap.
                    val constraints = (second as MeasuredLineProvider).childConstraints(startSpan, span)
                    result.add(Pair(itemIndex, Constraints(constraints)))
                    itemIndex++
                    startSpan += span
                }
                result
            }
            // Measures the single item at index x as if it began at slot 0, with the width of its
            // own span. The spacing passed is the item provider's own.
            1 -> {
                val index = (x as Number).toInt()
                val lineProvider = second as MeasuredLineProvider
                val spanProvider = lineProvider.spanLayoutProvider as GridSpanLayoutProvider
                val slotsPerLine = spanProvider.slotsPerLine
                val span = spanProvider.spanOf(index)
                val constraints = lineProvider.childConstraints(0, span)
                val itemProvider = first as MeasuredItemProvider
                itemProvider.getAndMeasure(constraints, index, 0, span, itemProvider.spacing)
            }
            // x is the restored map handed back by the registry, and the holder is built from it
            // plus the captured registry and parent.
            2 -> {
                val map = x as Map<*, *>
                val parent = second as SaveableParent
                val registry = first as SaveableRegistry
                SaveableStateHolderImpl(registry, map, parent)
            }
            // The key is added to the holder's pending keys before the cleanup is returned, so the
            // key is tracked from registration until the cleanup runs.
            3 -> {
                val holder = first as SaveableStateHolderImpl
                val keys = holder.pendingKeys
                val key = second
                keys.add(key)
                DisposableCleanup(0, holder, key)
            }
            // Callbacks are registered on the application context, not the given one. The cleanup
            // keeps the original context and callbacks for the matching removal.
            4 -> {
                val context = first as Context
                val applicationContext = context.applicationContext
                val callbacks = second as ConfigurationCallbacks
                applicationContext.registerComponentCallbacks(callbacks)
                DisposableCleanup(1, context, callbacks)
            }
            // Same pattern as tag 4, with the resource-cache callbacks and a different cleanup
            // tag.
            5 -> {
                val context = first as Context
                val applicationContext = context.applicationContext
                val callbacks = second as ResourceCacheCallbacks
                applicationContext.registerComponentCallbacks(callbacks)
                DisposableCleanup(2, context, callbacks)
            }
            // Creates a session for the captured request. Its dispose callback is built from the
            // host, so ending the session reaches back to that host.
            6 -> {
                val host = second as TextInputHost
                val onDispose = TaggedCallback(6, host)
                val request = first as InputSessionRequest
                InputSession(request, onDispose)
            }
            // Tears a session down in two steps. First, under the session lock, it marks the
            // session disposed, releases every live connection's delegate and empties the list.
            // Then, outside the lock, it clears the host's current session and stops input.
            7 -> {
                val session = first as InputSession
                synchronized(session.lock) {
                    session.disposed = true
                    val connections = session.connections
                    val content = connections.content
                    val size = connections.size
                    for (i in 0 until size) {
                        // Connections are held weakly, so entries whose wrapper was already
                        // collected are skipped. Clearing delegate after disposing it keeps a
                        // wrapper from being disposed twice.
                        val wrapper = (content[i] as TrackedWeakReference).get() as InputConnectionWrapper?
                        if (wrapper != null) {
                            val delegate = wrapper.delegate
                            if (delegate != null) {
                                wrapper.disposeDelegate(delegate)
                                wrapper.delegate = null
                            }
                        }
                    }
                    session.connections.clear()
                }
                // Runs after the connections are closed, so no wrapper still forwards to the input
                // service when input stops.
                val sessionState = (second as TextInputHost).sessionState
                sessionState.currentSession.set(null)
                sessionState.inputService.stopInput()
                Unit
            }
            // Removes a frame callback that is still queued with the dispatcher. The lock is the
            // dispatcher's own, shared with whatever adds to that pending list.
            8 -> {
                val dispatcher = first as UiDispatcher
                val callback = second as FrameCallbackAdapter
                synchronized(dispatcher.lock) {
                    dispatcher.pendingFrameCallbacks.remove(callback)
                }
                Unit
            }
            // Unregisters the adapter from the clock's Choreographer. The cast assumes the clock's
            // choreographer field holds an Android Choreographer.
            9 -> {
                ((first as FrameClock).choreographer as Choreographer).removeFrameCallback(second as FrameCallbackAdapter)
                Unit
            }
            // Runs once view-tree owners are available and does nothing after the wrapper is
            // disposed. It always stores the new content before deciding how to apply it.
            10 -> {
                val owners = x as ViewTreeOwners
                val wrapper = first as CompositionWrapper
                if (!wrapper.disposed) {
                    val lifecycle = owners.lifecycleOwner.lifecycle
                    val content = second as ComposableLambdaImpl
                    wrapper.lastContent = content
                    // On first use, the wrapper only records the lifecycle and registers itself as
                    // an observer. The content is not set here.
                    if (wrapper.addedToLifecycle == null) {
                        wrapper.addedToLifecycle = lifecycle
                        lifecycle.addObserver(wrapper)
                    } else if ((lifecycle as LifecycleRegistry).currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        val setContent = SetContentLambda(wrapper, content, 1)
                        val composable = ComposableLambdaImpl(-2000640158, setContent, true)
                        wrapper.original.setContent(composable)
                    }
                }
                Unit
            }
            // Consumes the event and clears the selection only while handles show a selection and
            // the event type matches. Any other key passes through as unhandled.
            11 -> {
                val keyEvent = (x as KeyEventHolder).nativeKeyEvent
                // Back key (4) while selection handles are shown
                if ((first as TextFieldState).handleState() == HandleState.Selection && keyEvent.keyCode == 4 && KeyEvents.getType(keyEvent) == 1) {
                    (second as SelectionController).updateSelection(null)
                    true
                } else false
            }
            // Places each inline-content placeable returned for the captured items and layout
            // result. A null result places nothing.
            12 -> {
                val scope = x as PlacementScope
                @Suppress("UNCHECKED_CAST")
                val layoutResultProvider = (second as LayoutResultHolder).layoutResultProvider as () -> Any?
                val placements = TextFieldHelpers.measureInlineContents(first as List<*>, layoutResultProvider)
                // Each entry pairs a placeable with an optional offset provider. A missing
                // provider means a packed offset of 0L, so the placeable lands at the origin.
                if (placements != null) {
                    val size = placements.size
                    for (i in 0 until size) {
                        val pair = placements[i] as Pair<*, *>
                        val placeable = pair.first as Placeable
                        @Suppress("UNCHECKED_CAST")
                        val offsetProvider = pair.second as (() -> Any?)?
                        PlacementScope.place(scope, placeable, if (offsetProvider != null) (offsetProvider() as IntOffset).packedValue else 0L)
                    }
                }
                Unit
            }
            // Turns directional key events from a physical non-keyboard source into focus moves.
            // The first key that matches wins, and handled reports whether focus actually moved.
            13 -> {
                val keyEvent = (x as KeyEventHolder).nativeKeyEvent
                val device = keyEvent.device
                var handled = false
                // D-pad source (513) on a physical device, not a plain keyboard source (257)
                if (device != null && device.supportsSource(513) &&
                    !device.isVirtual && KeyEvents.getType(keyEvent) == 2 && keyEvent.source != 257
                ) {
                    // Each of the first four matches maps to one moveFocus direction. Its boolean
                    // result becomes the return value, so a failed move leaves the event
                    // unhandled.
                    val isUp = TextFieldHelpers.matchesKey(19, keyEvent)
                    val focusManager = first as FocusManager
                    if (isUp) {
                        handled = (focusManager as FocusManagerImpl).moveFocus(5)
                    } else if (TextFieldHelpers.matchesKey(20, keyEvent)) {
                        handled = (focusManager as FocusManagerImpl).moveFocus(6)
                    } else if (TextFieldHelpers.matchesKey(21, keyEvent)) {
                        handled = (focusManager as FocusManagerImpl).moveFocus(3)
                    } else if (TextFieldHelpers.matchesKey(22, keyEvent)) {
                        handled = (focusManager as FocusManagerImpl).moveFocus(4)
                    } else if (TextFieldHelpers.matchesKey(23, keyEvent)) {
                        // The last key shows the software keyboard when a controller exists. The
                        // event is still reported as handled when there is no controller.
                        val keyboardController = (second as TextFieldState).keyboardController
                        if (keyboardController != null) {
                            (keyboardController as DelegatingSoftwareKeyboardController).show()
                        }
                        handled = true
                    }
                }
                handled
            }
            // Builds a cleanup for the state and observer pair without registering anything first.
            // The two values are stored only for the cleanup.
            14 -> {
                val state = first as ObservedState
                val observer = second as StateObserver
                DisposableCleanup(3, state, observer)
            }
            // Adds the listener to the manager, then returns a cleanup holding the same manager
            // and listener for its removal.
            15 -> {
                val manager = first as SelectionManager
                val listeners = manager.listeners
                @Suppress("UNCHECKED_CAST")
                val listener = second as (Any?) -> Any?
                listeners.add(listener)
                DisposableCleanup(4, manager, listener)
            }
            // Clips a graphics layer to the outline of the captured text range. When the provider
            // check fails, there is no layout, or the range cannot be adjusted, the layer is left
            // untouched.
            16 -> {
                val graphicsScope = x as GraphicsLayerScope
                val manager = first as SelectionManager
                var path: Any? = null
                // The provider built with tag 2 acts as the gate. Its Boolean result decides
                // whether any path is computed.
                if (TaggedProvider(manager, 2).invoke() as Boolean) {
                    val layoutResult = manager.layoutResultState.value as TextLayoutResult?
                    if (layoutResult != null) {
                        val range = SelectionManager.adjustRange(second as TextSpanRange, layoutResult)
                        if (range != null) {
                            val start = range.start
                            val end = range.end
                            val rangePath = layoutResult.getPathForRange(start, end)
                            val startBox = layoutResult.getBoundingBox(start)
                            // end is exclusive, so end - 1 names the last character. Its bounding
                            // box supplies the left edge used on a single line.
                            val lastOffset = end - 1
                            val endBox = layoutResult.getBoundingBox(lastOffset)
                            val paragraph = layoutResult.multiParagraph
                            // On a single line the shift is the smaller left edge of the first and
                            // last boxes. With start left 40 and last left 10, offsetX is 10. A
                            // range over several lines keeps offsetX at 0.
                            val offsetX = if (paragraph.getLineForOffset(start) == paragraph.getLineForOffset(lastOffset)) Math.min(endBox.left, startBox.left) else 0f
                            // Offset packed as two float bit patterns, both negated by flipping their sign bits
                            val offset = ((offsetX.toRawBits().toLong() shl 32) or
                                (startBox.top.toRawBits().toLong() and 0xffffffffL)) xor -0x7fffffff80000000L
                            // The path's matrix is reused when present and reset, so translations
                            // do not accumulate across calls.
                            val matrix = rangePath.transformMatrix
                            if (matrix == null) {
                                rangePath.transformMatrix = Matrix()
                            } else {
                                matrix.reset()
                            }
                            // Unpacks the negated pair. With offsetX 10 and top 30, the
                            // translation is (-10, -30), which moves the range's top-left corner
                            // to the layer origin.
                            rangePath.transformMatrix!!.setTranslate(
                                Float.fromBits((offset shr 32).toInt()),
                                Float.fromBits((offset and 0xffffffffL).toInt())
                            )
                            rangePath.androidPath.transform(rangePath.transformMatrix!!)
                            path = rangePath
                        }
                    }
                }
                // Clip and shape are set only when a path was built, so a layer with no path keeps
                // its earlier shape and clip settings.
                val shape = if (path != null) TaggedFunction(14, path) else null
                if (shape != null) {
                    val layer = graphicsScope as ReusableLayerScope
                    layer.setShape(shape)
                    layer.setClip(true)
                }
                Unit
            }
            // Places fixed placeables at their stored offsets first, then inline placeables at
            // offsets from their providers. A null list is skipped.
            17 -> {
                val scope = x as PlacementScope
                val placeables = first as ArrayList<*>?
                if (placeables != null) {
                    val size = placeables.size
                    for (i in 0 until size) {
                        val pair = placeables[i] as Pair<*, *>
                        PlacementScope.place(scope, pair.first as Placeable, (pair.second as IntOffset).packedValue)
                    }
                }
                // Inline placeables with no offset provider are placed at packed offset 0L, as in
                // tag 12.
                val inlinePlaceables = second as ArrayList<*>?
                if (inlinePlaceables != null) {
                    val size = inlinePlaceables.size
                    for (i in 0 until size) {
                        val pair = inlinePlaceables[i] as Pair<*, *>
                        val placeable = pair.first as Placeable
                        @Suppress("UNCHECKED_CAST")
                        val offsetProvider = pair.second as (() -> Any?)?
                        PlacementScope.place(scope, placeable, if (offsetProvider != null) (offsetProvider() as IntOffset).packedValue else 0L)
                    }
                }
                Unit
            }
            // Called once per regex match. first holds the start of the first match, and second
            // holds one past the end of the latest match.
            18 -> {
                val match = x as RegexMatch
                val firstIndex = first as Ref.IntRef
                // -1 marks that no match has been seen yet, so only the first match's start is
                // kept. With matches at 3..5 and 9..9, first ends at 3 and second at 10.
                if (firstIndex.element == -1) {
                    firstIndex.element = (match as RegexMatchImpl).getRange().first
                }
                val next = (match as RegexMatchImpl).getRange().last + 1
                (second as Ref.IntRef).element = next
                ""
            }
            // Scales the sheet layer from the animated progress and moves its vertical pivot to
            // follow the drag offset.
            19 -> {
                val scope = x as GraphicsLayerScope
                val offset = (first as SheetState).draggableState.offset.readValue()
                val layer = scope as ReusableLayerScope
                val height = Size.heightOf(layer.size)
                // A NaN offset or height, or a zero height, skips the update. This avoids dividing
                // by height and leaves the layer's previous values in place.
                if (!offset.isNaN() && !height.isNaN() && height != 0f) {
                    val progress = ((second as AnimatedValue).currentValue() as Number).toFloat()
                    layer.setScaleX(SheetScaling.scaleX(scope, progress))
                    layer.setScaleY(SheetScaling.scaleY(scope, progress))
                    // The pivot is horizontally centred. Vertically it is (offset + height) /
                    // height, so offset 100 with height 400 gives 1.25, a point below the layer's
                    // bottom edge.
                    layer.setTransformOrigin(Outline.transformOrigin(0.5f, (offset + height) / height))
                }
                Unit
            }
            // Sets traversal index 1.0, the captured content description and an onClick
            // accessibility action. The action wraps the captured callback and has no label.
            20 -> {
                val receiver = x as SemanticsPropertyReceiver
                SemanticsKeys.traversalIndex.set(receiver, 1.0f)
                SemanticsDelegates.setContentDescription(first as String, receiver)
                @Suppress("UNCHECKED_CAST")
                val onAction = second as () -> Any?
                val action = TaggedAction(onAction, 1)
                val key = SemanticsActions.onClick
                (receiver as SemanticsConfiguration).set(key, AccessibilityAction(null, action))
                Unit
            }
            // Draws content clipped to a rectangle spanning the label's width plus padding and
            // centred vertically on y = 0. A label of zero width skips the clip entirely.
            21 -> {
                val drawScope = x as ContentDrawScope
                val labelSize = ((first as SizeRef).get() as Size).packedValue
                val labelWidth = Size.widthOf(labelSize)
                if (labelWidth > 0f) {
                    val labelPadding = drawScope.toPx(TextFieldTokens.labelPadding)
                    val layoutDirection = drawScope.layoutDirection
                    // startPadding is the content's start padding in pixels minus the label
                    // padding, and it may go negative. Negative values are clamped to 0 wherever
                    // they fix an edge.
                    val startPadding = drawScope.toPx((second as ContentPadding).calculateStartPadding(layoutDirection)) - labelPadding
                    // With labelWidth 100, labelPadding 4 and a start padding of 16 px,
                    // startPadding is 12 and right is 8 + 112 = 120. In left-to-right layout, left
                    // is 12.
                    var right = labelPadding * 2f + (labelWidth + startPadding)
                    val canvasScope = drawScope.canvasDrawScope
                    // Mirror the cut-out of the outline behind the label for right-to-left layouts
                    val left = when (drawScope.layoutDirection) {
                        LayoutDirection.Rtl -> Size.widthOf(canvasScope.currentSize()) - right
                        else -> if (startPadding < 0f) 0f else startPadding
                    }
                    // In right-to-left layout both edges are measured from the canvas width. For a
                    // width of 300 the same numbers give left 180 and right 288.
                    when (drawScope.layoutDirection) {
                        LayoutDirection.Rtl -> right = Size.widthOf(canvasScope.currentSize()) - (if (!(startPadding < 0f)) startPadding else 0f)
                        else -> {}
                    }
                    // A label 20 px high gives a top of -10 and a bottom of 10, an edge band
                    // centred on the canvas origin.
                    val labelHeight = Size.heightOf(labelSize)
                    val top = -labelHeight / 2f
                    val bottom = labelHeight / 2f
                    val drawContext = canvasScope.drawContext
                    val previousSize = drawContext.currentSize()
                    // The clip is applied after save, and content is drawn inside the try. The
                    // finally block undoes the clip and restores the size even if drawContent
                    // throws.
                    drawContext.currentCanvas().save()
                    try {
                        ((drawContext.transform as CanvasTransform).drawContext as DrawContextImpl).currentCanvas()
                            .clipRect(left, top, right, bottom, 0)
                        drawScope.drawContent()
                    } finally {
                        drawContext.currentCanvas().restore()
                        drawContext.updateSize(previousSize)
                    }
                } else {
                    drawScope.drawContent()
                }
                Unit
            }
            // Reads the colour at draw time, so a producer whose colour changes is picked up on
            // each draw without rebuilding the outline.
            22 -> {
                val drawScope = x as DrawScope
                val color = (second as ColorProducer).currentColor()
                Outline.drawOutline(drawScope, first as Outline, color)
                Unit
            }
            // Builds the outline once per cache pass from the cached size and layout direction. It
            // then registers a tag-22 draw block that reuses it, and returns the result of onDraw.
            23 -> {
                val cacheScope = x as CacheDrawScope
                val size = cacheScope.cacheParams.currentSize()
                val layoutDirection = cacheScope.cacheParams.layoutDirection
                val outline = (first as OutlineShape).createOutline(size, layoutDirection, cacheScope)
                val colorProducer = second as ColorProducer
                val drawOutline = DispatchLambda(22, outline, colorProducer)
                cacheScope.onDraw(TaggedBlock(4, drawOutline))
            }
            // Resolves a typeface directly for default and generic families and throws for any
            // other family. A null family counts as default.
            24 -> {
                val resolver = first as FontFamilyResolverImpl
                val request = second as TypefaceRequest
                val platformResolver = resolver.platformResolver
                val family = request.fontFamily
                val isDefault = if (family == null) true else family is DefaultFontFamily
                val typefaces = platformResolver.target as PlatformTypefaces
                val style = request.fontStyle
                val weight = request.fontWeight
                val result = when {
                    // Both resolved results are marked cacheable with true, which tag 25 uses to
                    // decide whether to keep them.
                    isDefault -> TypefaceResult(typefaces.createDefault(weight, style), true)
                    family is GenericFontFamily -> TypefaceResult(typefaces.createNamed(family, weight, style), true)
                    else -> null
                }
                result ?: throw IllegalStateException("Could not load font")
            }
            // Updates the typeface cache under its lock. A cacheable result is stored under its
            // request, and a non-cacheable one removes any entry kept for that request.
            25 -> {
                val result = x as TypefaceResult
                val cache = first as TypefaceCache
                val lock = cache.lock as SyncLock
                val request = second as TypefaceRequest
                synchronized(lock) {
                    if (result.cacheable) {
                        (cache.results as LruMap).put(request, result)
                    } else {
                        (cache.results as LruMap).remove(request)
                    }
                }
                Unit
            }
            // Drops one frame awaiter. The hasAwaiters flag is reset to 0 only once the list is
            // empty, and it changes in the same lock hold as the list, so the two stay in step.
            26 -> {
                val clock = first as BroadcastFrameClock
                val lock = clock.lock
                val awaiter = second as FrameAwaiter
                synchronized(lock) {
                    clock.awaiters.remove(awaiter)
                    if (clock.awaiters.isEmpty()) {
                        clock.hasAwaiters.set(0)
                    }
                }
                Unit
            }
            27 -> removeListener(x)
            28 -> finishShutdown(x)
            else -> {
                (first as CompositionImpl).recordReadOf(x)
                val readSet = second as MutableObjectSet?
                if (readSet != null) {
                    readSet.plusAssign(x)
                }
                Unit
            }
        }
    }
}
