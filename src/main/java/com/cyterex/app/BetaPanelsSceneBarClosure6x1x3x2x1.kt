/*
 * Click handler that applies the captured scene through applyScene with the engine, settings and
 * context. Only after that does it record the scene's id as the store's active id and add one to
 * touchTick.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState

/** Applies a scene from [SceneBar] and marks it active. */
internal class BetaPanelsSceneBarClosure6x1x3x2x1(
    private val scene: Scene,
    private val engine: StreamEngine,
    private val settings: SettingsStore,
    private val ctx: Context,
    private val store: SceneStore,
    private val touchTick: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        applyScene(scene, engine, settings, ctx)
        store.activeId = scene.id
        touchTick.value += 1
    }
}
