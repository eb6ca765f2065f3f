/*
 * Applies a scene by its id, using the engine, settings and context held by the commands object,
 * and returns applySceneById's Boolean result.
 */
package com.cyterex.app

internal class ChatBotCommandsSceneOkClosure2x1(
    private val scene: Scene,
    private val commands: ChatBotCommands,
    private val sceneStore: SceneStore
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        // commands.engine() is called each time the closure runs, not when it is built.
        return applySceneById(
            scene.id, commands.engine(), commands.settings,
            commands.appContext, sceneStore
        )
    }
}
