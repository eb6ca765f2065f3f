/*
 * Clamps the level into the engine's zoom range, whichever end is larger, applies it and returns
 * it.
 */
package com.cyterex.app

internal class ChatBotCommandsZoomShownClosure2x1(
    private val commands: ChatBotCommands,
    private val level: Float,
) : suspend () -> Float {
    override suspend fun invoke(): Float =
                        commands.engine().run { zoomRange().let { level.coerceIn(minOf(it.first, it.second), maxOf(it.first, it.second)) }.also { setZoom(it) } }
}
