/*
 * Wraps a confirm callback and returns whatever Boolean it yields.
 */
package com.cyterex.app

internal class ChatBotCommandsStopStreamStartedGoClosure1x1(private val confirm: suspend () -> Boolean) : suspend () -> Boolean {
    override suspend fun invoke() = confirm()
}
