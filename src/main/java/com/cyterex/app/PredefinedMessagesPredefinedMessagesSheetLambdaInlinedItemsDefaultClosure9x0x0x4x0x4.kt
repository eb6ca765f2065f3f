/*
 * Draws the sheet row for one index by passing PredefinedRow the message, its sending flag, send
 * and edit callbacks, and an item-animation modifier.
 */
package com.cyterex.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class PredefinedMessagesPredefinedMessagesSheetLambdaInlinedItemsDefaultClosure9x0x0x4x0x4(
        private val items: List<PredefinedMessage>,
        private val sending: Set<String>,
        private val onSend: (PredefinedMessage) -> Unit,
        private val editorState: MutableState<PredefEditor?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val message: PredefinedMessage = items.get(index)
        // A row shows as sending while its message id is in sending.
        val isSending: Boolean = sending.contains(message.id)
        // Keyed on onSend and message, so the same callback is kept across recompositions until
        // either changes.
        val onRowSend = remember(onSend, message) { SheetRowOnSend(onSend, message) }
        // Keyed on message only; when run, it puts an editor for this message into editorState.
        val onRowEdit = remember(message) { SheetRowOnEdit(message, editorState) }
        PredefinedRow(
                message,
                isSending,
                onRowSend,
                onRowEdit,
                with(scope) { Modifier.animateItem() })
    }
}
