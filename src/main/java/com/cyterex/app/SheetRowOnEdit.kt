/*
 * Starts editing a message by setting editorState to a PredefEditor built from its id, text and
 * tags.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState

internal class SheetRowOnEdit(
        private val message: PredefinedMessage,
        private val editorState: MutableState<PredefEditor?>,
) : () -> Unit {
    override fun invoke() {
        editorState.value =
                PredefEditor(id = message.id, text = message.text, tags = message.tags)
    }
}
