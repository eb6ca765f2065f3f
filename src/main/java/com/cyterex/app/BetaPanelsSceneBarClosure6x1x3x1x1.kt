/*
 * Click handler that stores the captured scene in the shared editing state and then adds one to
 * the shared touchTick counter.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState

/** Opens a scene from [SceneBar] for editing. */
internal class BetaPanelsSceneBarClosure6x1x3x1x1(
    private val scene: Scene,
    private val editing: MutableState<Scene?>,
    private val touchTick: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        editing.value = scene
        touchTick.value += 1
    }
}
