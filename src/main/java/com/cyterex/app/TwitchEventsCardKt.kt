/*
 * Compose card with a switch that turns EventSub on or off and a status line beneath it. It takes
 * the shared TwitchEventSub from TwitchEventsHolder, mirrors its enabled flag in local state,
 * collects its status flow and picks a message from login state, missing scopes and status.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

@Composable
fun TwitchEventsCard() {
    val ctx = LocalContext.current
    val sub = remember { TwitchEventsHolder.get(ctx) }
    val auth = remember { TwitchAuth(ctx) }
    // Seeded once from preferences; onEnabledToggled keeps it in step afterwards.
    val enabled = remember { mutableStateOf(sub.enabled) }
    val status = sub.status.collectAsState()

    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.tev_title), color = iText, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Switch(
                checked = enabled.value,
                onCheckedChange = { v -> sub.onEnabledToggled(enabled, v) },
            )
        }

        Text(stringResource(R.string.tev_help), color = iDim, fontSize = 12.sp)

        // Reading through the delegate here makes the card recompose on each status change.
        val s by status
        if (enabled.value) {
            when {
                // Checks run in order: not logged in, then a login or scope problem, then
                // connected; CONNECTING, ERROR and OFF all show not connected.
                !auth.isLoggedIn() -> Text(stringResource(R.string.tev_login), color = iWarn, fontSize = 13.sp)
                s == EventSubStatus.NEEDS_LOGIN || auth.missingEventScopes.isNotEmpty() -> Text(stringResource(R.string.tev_relogin), color = iWarn, fontSize = 13.sp)
                s == EventSubStatus.CONNECTED -> Text(stringResource(R.string.int_connected), color = iOk, fontSize = 13.sp)
                else -> Text(stringResource(R.string.int_not_connected), color = iWarn, fontSize = 13.sp)
            }
        }
    }
}
