package com.cyterex.app

import androidx.compose.runtime.Composable

/** Dot for the lowest [MessageTag] if any. Hidden when there's no tag. */
internal class QuickRowDot(private val first: MessageTag) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TagDot(first)
    }
}
