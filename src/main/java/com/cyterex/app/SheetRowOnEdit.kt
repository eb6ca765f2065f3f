package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class SheetRowOnEdit(
        private val message: PredefinedMessage,
        private val editorState: MutableState<PredefEditor?>,
) : Function0<Unit> {
    override fun invoke() {
        editorState.value =
                PredefEditor(id = message.id, text = message.text, tags = message.tags)
    }
}
