package com.cyterex.app

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityChatOverlayClosure1x3x1x1(
    private val chatScroll: ScrollState,
    private val pinnedToBottom: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Treat the chat as pinned while it is within 60px of the end
        pinnedToBottom.value = chatScroll.value >= chatScroll.maxValue - 60
    }
}
