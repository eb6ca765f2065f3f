package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

// Runs the given block inside the scope that onMain switches to and hands back its result.
internal class ChatBotCommandsOnMainClosure2<T>(private val block: suspend () -> T) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T = block()
}
