package com.cyterex.app

internal class ChatBotCommandsStopStreamStartedGoClosure1x1(private val confirm: suspend () -> Unit) : suspend () -> Unit {
    override suspend fun invoke() = confirm()
}
