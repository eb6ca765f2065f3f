/*
 * Suspends while the holder's state, which must be an AnimationStateHolder, animates to 0f using
 * springSpec(1, 0.5f) and a no-op block.
 */
package app.scroll

import animation.AnimationStateHolder
import animation.NoOpBlock
import animation.animateTo
import animation.springSpec
import app.codec.ListenerAdapter

internal suspend fun animateOnce(holder: ListenerAdapter) {
    animateTo(holder.state as AnimationStateHolder, 0f, springSpec(1, 0.5f), NoOpBlock.INSTANCE)
}
