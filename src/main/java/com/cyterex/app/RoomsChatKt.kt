package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

// Composable lambda instances created once and shared by every composition.
object ComposableSingletonsRoomsChatKt {

    internal val roomNameLabel: @Composable () -> Unit = { roomNameBody() }

    internal val copyRoomButton: @Composable RowScope.() -> Unit = { copyRoomBody(this) }
}

@Composable
private fun roomNameBody() {
    Text(stringResource(R.string.room_name), fontSize = 11.sp)
}

@Composable
private fun copyRoomBody(scope: RowScope) {
    Text(stringResource(R.string.room_copy))
}
