package com.cyterex.app

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable lambda instances created once and shared by every composition.
object ComposableSingletonsPredefinedMessagesKt {

    internal val closeIcon: @Composable () -> Unit = { closeIconBody() }

    internal val filterAllLabel: @Composable () -> Unit = { filterAllBody() }

    internal val addButton: @Composable RowScope.() -> Unit = { addButtonBody(this) }

    internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = { emptyStateItemBody(this) }

    internal val spacerItem: @Composable LazyItemScope.() -> Unit = { spacerItemBody(this) }

    internal val dragHandleIcon: @Composable () -> Unit = { dragHandleIconBody() }

    internal val savePredefinedButton: @Composable RowScope.() -> Unit = { savePredefinedButtonBody(this) }

    internal val deleteButton: @Composable RowScope.() -> Unit = { deleteButtonBody(this) }

    internal val cancelButton: @Composable RowScope.() -> Unit = { cancelButtonBody(this) }

    internal val textHintLabel: @Composable () -> Unit = { textHintBody() }
}

@Composable
private fun addButtonBody(scope: RowScope) {
    Icon(Icons.Filled.Add, null, Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.predef_add), fontSize = 15.sp, fontWeight = FontWeight.Medium)
}

@Composable
private fun cancelButtonBody(scope: RowScope) {
    Text(stringResource(R.string.cancel))
}

@Composable
private fun savePredefinedButtonBody(scope: RowScope) {
    Text(stringResource(R.string.predef_save))
}

@Composable
private fun emptyStateItemBody(scope: LazyItemScope) {
    Text(stringResource(R.string.predef_empty), Modifier.padding(vertical = 12.dp), OneTap.colors.dim, 14.sp)
}

@Composable
private fun deleteButtonBody(scope: RowScope) {
    Text(stringResource(R.string.predef_delete), color = OneTap.colors.live)
}

@Composable
private fun spacerItemBody(scope: LazyItemScope) {
    Spacer(Modifier.height(96.dp))
}

@Composable
private fun textHintBody() {
    Text(stringResource(R.string.predef_text_hint), fontSize = 11.sp)
}

@Composable
private fun filterAllBody() {
    Text(stringResource(R.string.predef_filter_all), fontSize = 12.sp)
}

@Composable
private fun dragHandleIconBody() {
    Icon(Icons.Filled.DragHandle, null, tint = OneTap.colors.dim)
}

@Composable
private fun closeIconBody() {
    Icon(Icons.Filled.Close, stringResource(R.string.close), tint = OneTap.colors.text)
}
