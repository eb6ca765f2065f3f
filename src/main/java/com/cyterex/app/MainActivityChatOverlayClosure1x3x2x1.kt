/*
 * When the chat is pinned to the bottom, animates a scroll by the remaining distance to the end;
 * otherwise it leaves the position alone.
 */
package com.cyterex.app

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityChatOverlayClosure1x3x2x1(
    private val chatScroll: ScrollState,
    private val pinnedToBottom: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (pinnedToBottom.value) {
            // For example, a maxValue of 900 and a value of 850 scroll by 50px.
            chatScroll.animateScrollBy((chatScroll.maxValue - chatScroll.value).toFloat())
        }
    }
}
