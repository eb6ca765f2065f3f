/*
 * Builds a settings card with a switch that turns the raid chat guard on or off, plus help text
 * and a relogin warning.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

@Composable
fun RaidChatCard() {
    val ctx = LocalContext.current
    val raid = remember { RaidChatGuard(ctx) }
    val auth = remember { TwitchAuth(ctx) }
    // Local state mirrors the stored flag so the switch redraws; the guard and auth objects are
    // remembered once per composition.
    val enabledState = remember { mutableStateOf(raid.enabled) }
    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.raid_title),
                Modifier.weight(1f),
                color = iText,
                fontSize = 15.sp
            )
            // Toggling writes both the UI state and the guard's saved preference, which keeps the
            // two in step.
            Switch(
                checked = enabledState.value,
                onCheckedChange = {
                    enabledState.value = it
                    raid.enabled = it
                }
            )
        }
        Text(stringResource(R.string.raid_help), color = iDim, fontSize = 12.sp)
        // The warning only shows when the guard is on, the user is logged in and the login lacks
        // raid scopes, the case in which onRaid returns without doing anything.
        if (enabledState.value && auth.isLoggedIn() && auth.missingRaidScopes.isNotEmpty()) {
            Text(
                stringResource(R.string.tev_relogin),
                color = iWarn,
                fontSize = 13.sp
            )
        }
    }
}
