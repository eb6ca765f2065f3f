package com.cyterex.app

import kotlin.jvm.functions.Function0

internal class QuickRowOnSend(
        private val onSend: (PredefinedMessage) -> Unit,
        private val message: PredefinedMessage,
) : Function0<Unit> {
    override fun invoke() {
        onSend(message)
    }
}
