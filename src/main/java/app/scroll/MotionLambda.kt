/*
 * One-argument callbacks whose captured state, source, callback and extra change type with mode.
 * Mode 0 installs a prefetch reporter on a StateHolder, and mode 1 starts a text input session
 * when the field is focused. Mode 2 clamps an animated value to its bounds. Mode 3 advances a
 * repeating transition by one frame, and modes 4 and higher scroll by each frame's change in an
 * animated value. The animation modes run once per frame with an AnimationScope or a frame time as
 * argument, and Ref holders carry values from one frame to the next.
 */
package app.scroll

import animation.AnimatableValue
import animation.AnimationScope
import animation.AnimationStateHolder
import animation.ChildAnimationState
import animation.RepeatingTransition
import animation.durationScale
import animation.updateState
import app.codec.MetricsReporter
import fling.ScrollDispatcher
import gestures.ListWrite
import gestures.ScrollMath
import gestures.ScrollScope
import input.ImeOptions
import input.TextFieldValue
import input.TextInputService
import input.TextInputSession
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import layout.SubcomposeState
import runtime.MutableState
import runtime.State
import text.EditCommandLambda
import text.FocusDisposeResult
import text.TextFieldState
import text.ThresholdCheck

class MotionLambda(
    val state: Any?,
    val source: Any?,
    val callback: Any?,
    val extra: Any?,
    val mode: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): Any? {
        return when (mode) {
            0 -> {
                val flow = MetricsReporter(
                    source as ItemPrefetcher,
                    callback as SubcomposeState,
                    extra as PrefetchScheduler,
                    3
                )
                (state as StateHolder).flow = flow
                DisposeResult(1, state)
            }

            1 -> {
                val holder = state as TextFieldState
                // Without focus, no session is started and only the empty dispose result is
                // returned.
                if (holder.hasFocus()) {
                    // The edit callback receives this ref before the session exists; it is filled
                    // only after startInput returns, so the session is visible through it from
                    // then on.
                    val semaphore = Ref.ObjectRef<Any?>()
                    val actorScope =
                        EditCommandLambda(holder.processor, holder.onValueChange, semaphore, 3)
                    val service = source as TextInputService
                    val platform = service.platformService
                    platform.startInput(
                        callback as TextFieldValue,
                        extra as ImeOptions,
                        actorScope,
                        holder.onImeAction
                    )
                    val actorJob = TextInputSession(service, platform)
                    // The same session is recorded as the service's current session, in the shared
                    // ref and on the text field state.
                    service.currentSession.set(actorJob)
                    semaphore.element = actorJob
                    holder.inputSession = actorJob
                }
                FocusDisposeResult()
            }

            2 -> {
                scope as AnimationScope
                val state = state as AnimatableValue
                // Copies the scope's progress into the animatable's internal state before the
                // value is checked against bounds.
                updateState(scope, state.internalState)

                val next = scope.currentValue
                val nextViewport = AnimatableValue.clampToBounds(state, next.value)
                // A value already in bounds just goes to the callback. For example, bounds 0..100
                // and value 120 clamp to 100: that value is written to both states, the animation
                // is cancelled, and the BooleanRef in extra is set to true.
                if (nextViewport == next.value) {
                    (callback as ((Any?) -> Any?)?)?.invoke(state)
                } else {
                    val z = state.internalState
                    z.valueState.value = nextViewport

                    val vScroll = source
                    (vScroll as AnimationStateHolder).valueState.value = nextViewport

                    (callback as ((Any?) -> Any?)?)?.invoke(state)
                    // Cancels in the same order as the scroll modes: isRunning is set false first,
                    // then onCancel is invoked.
                    scope.isRunning.value = false
                    (scope.onCancel as () -> Any?).invoke()
                    (extra as Ref.BooleanRef).element = true
                }
                Unit
            }

            3 -> {
                // The argument is the frame time in nanoseconds. When the state holds a time, that
                // time drives play time, while the argument still becomes the new start time on
                // restarts.
                val nanoTime = (scope as Number).toLong()
                val value = (state as MutableState<*>).value as State<*>?
                val time = if (value != null) (value.value as Number).toLong() else nanoTime
                val scope1 = source as RepeatingTransition
                val j2 = scope1.startTimeNanos
                val numFrames = scope1.animations

                val fs = extra as CoroutineScope
                val callback1 = callback as Ref.FloatRef

                // The start is reset on the first frame (startTimeNanos is Long.MIN_VALUE) or
                // whenever the coroutine's duration scale differs from the one stored last frame;
                // every child is then marked to restart.
                if (j2 == Long.MIN_VALUE || callback1.element != durationScale(fs.coroutineContext)) {
                    scope1.startTimeNanos = nanoTime
                    val snakeYaml = numFrames.content
                    var i = 0
                    val xm1 = numFrames.size
                    while (i < xm1) {
                        val element = snakeYaml[i] as ChildAnimationState
                        element.restartPending = true
                        i++
                    }
                    callback1.element = durationScale(fs.coroutineContext)
                }

                val animationPixelsPerMs: Float = callback1.element
                // A scale of zero snaps every child straight to its target value and marks it to
                // restart.
                if (animationPixelsPerMs == 0f) {
                    val snakeYaml = numFrames.content
                    var i = 0
                    val xm1 = numFrames.size
                    while (i < xm1) {
                        val element = snakeYaml[i] as ChildAnimationState
                        val offsetAnimation = element.animation
                        element.valueState.value = offsetAnimation.targetValue
                        element.restartPending = true
                        i++
                    }
                } else {
                    val playTimeNanos = time - scope1.startTimeNanos
                    // Elapsed time is divided by the duration scale; for example, 32,000,000
                    // elapsed at scale 2.0 gives 16,000,000.
                    val playTimeMillis = (playTimeNanos / animationPixelsPerMs).toLong()

                    val snakeYaml = numFrames.content
                    var i = 0
                    val xm1 = numFrames.size
                    var allDone = true
                    while (i < xm1) {
                        val element = snakeYaml[i] as ChildAnimationState
                        if (!element.isFinished) {
                            element.transition.refreshNeeded.value = false
                            // A pending restart makes the current play time this child's zero
                            // point, so the child's own play time starts again at 0.
                            if (element.restartPending) {
                                element.restartPending = false
                                element.playTimeOffset = playTimeMillis
                            }
                            val animationScrollPosition =
                                playTimeMillis - element.playTimeOffset
                            val offsetAnimation = element.animation
                            val f1 = offsetAnimation.valueAt(animationScrollPosition)
                            element.valueState.value = f1
                            val f2 = offsetAnimation.isFinishedAt(animationScrollPosition)
                            element.isFinished = f2
                        }
                        // Finished children are not advanced but still count. running stays true
                        // until every child has finished, and an empty list sets it false.
                        allDone = allDone && element.isFinished
                        i++
                    }
                    scope1.running.value = !allDone
                }
                Unit
            }

            4 -> {
                scope as AnimationScope
                // Scrolls by the change since the previous frame; for example, a previous value of
                // 30 and a current value of 45 pass 15 to scrollBy.
                val currentOffsetPx = (scope.currentValue.value as Number).toFloat()
                val state = state as Ref.FloatRef
                val scrolledDy = currentOffsetPx - state.element
                val scrollerPosition = source as ListWrite
                val consumed = scrollerPosition.scrollBy(scrolledDy)
                // Stores the current value so that the next frame scrolls only by its own delta.
                state.element = (scope.currentValue.value as Number).toFloat()

                // Converts the velocity vector back to a float and publishes it through the
                // callback ref.
                val indexBasedOffset = scope.typeConverter
                val b = indexBasedOffset.convertFromVector
                val lookaheadScope = scope.velocityVector
                val invoke = b.invoke(lookaheadScope)
                val computedOffset = (invoke as Number).toFloat()
                (callback as Ref.FloatRef).element = computedOffset

                // If more than half a pixel was not consumed, the animation is cancelled; for
                // example, 15 requested and 10 consumed cancels it.
                if (abs(scrolledDy - consumed) > 0.5f) {
                    scope.isRunning.value = false
                    (scope.onCancel as () -> Any?).invoke()
                }
                Unit
            }

            else -> {
                scope as AnimationScope
                val currentOffsetPx = (scope.currentValue.value as Number).toFloat()
                val state = state as Ref.FloatRef

                val scrolledDy = currentOffsetPx - state.element
                // Near-zero deltas skip the dispatch but still reach the threshold check below.
                if (!ScrollMath.isNearZero(scrolledDy)) {
                    val scrolledDy1 = ScrollDispatcher.dispatchScroll(
                        source as ScrollDispatcher,
                        callback as ScrollScope,
                        scrolledDy
                    )
                    // When the dispatcher leaves a delta that is not near zero, the animation
                    // stops and the stored value is not advanced.
                    if (!ScrollMath.isNearZero(scrolledDy - scrolledDy1)) {
                        scope.isRunning.value = false
                        (scope.onCancel as () -> Any?).invoke()
                        return Unit
                    }
                    state.element += scrolledDy
                }
                // The check in extra receives the accumulated offset; a true result stops the
                // animation even though the scroll was fully consumed.
                if ((extra as ThresholdCheck).invoke(state.element) as Boolean) {
                    scope.isRunning.value = false
                    (scope.onCancel as () -> Any?).invoke()
                }
                Unit
            }
        }
    }
}
