/*
 * Builds the integrations part of the settings screen in Compose. Each card copies its backing
 * object's settings into remembered local state once, writes every edit straight back to that
 * object, and shows status collected from the object's state flow. The Streamlabs, Tiltify and
 * StreamElements cards debounce reconnects with a keyed LaunchedEffect that skips its first run
 * and then waits 800 ms. The section ends with the other integration cards in a fixed order.
 */
package com.cyterex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Each colour getter reads OneTap.colors when it is called during composition, so these values
 * follow whatever that object supplies at that point.
 */
private val iBg: Color
    @Composable get() = OneTap.colors.bg

val iDim: Color
    @Composable get() = OneTap.colors.dim

val iOk: Color
    @Composable get() = OneTap.colors.ok

val iText: Color
    @Composable get() = OneTap.colors.text

val iWarn: Color
    @Composable get() = OneTap.colors.warn

/** Settings section for the extra tip sources (Streamlabs, Tiltify, StreamElements)
 *  and the other integration cards. */
@Composable
fun ExtraTipSourcesSection(
    streamlabs: StreamlabsTips,
    tiltify: TiltifyDonations,
    streamElements: StreamElements,
) {
    Text(stringResource(R.string.int_title), color = iText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Text(stringResource(R.string.int_help), color = iDim, fontSize = 13.sp)

    // Seeded once from streamlabs; because it is remembered without a key, later changes made to
    // streamlabs elsewhere are not picked up while this section stays composed.
    var slOn by remember { mutableStateOf(streamlabs.enabled) }
    var slToken by remember { mutableStateOf(streamlabs.token) }
    val connected by streamlabs.connected.collectAsState()

    // Skip the initial run; after a token edit, wait for typing to settle
    // before reconnecting.
    var slFirst by remember { mutableStateOf(true) }
    // Each token edit cancels the pending effect and starts a new one, so only the last edit
    // connects. Typing "abc" with 200 ms gaps cancels two runs and calls connect 800 ms after the
    // "c".
    LaunchedEffect(slToken) {
        // slFirst is remembered, so it stays false across recompositions. Without it, merely
        // opening the screen with a saved token would call connect.
        if (slFirst) {
            slFirst = false
            return@LaunchedEffect
        }
        delay(800)
        // A whitespace-only token counts as blank and never triggers a connect.
        if (slOn && !slToken.isBlank()) streamlabs.connect()
    }

    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.int_streamlabs),
                color = iText,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f),
            )
            // The switch acts at once rather than through the delayed effect. Turning it on with a
            // blank token takes the disconnect branch.
            Switch(
                checked = slOn,
                onCheckedChange = {
                    slOn = it
                    streamlabs.enabled = it
                    if (it && !slToken.isBlank()) streamlabs.connect() else streamlabs.disconnect()
                },
            )
        }

        // Hiding the fields does not clear slToken, so the token reappears when the switch is
        // turned back on.
        if (slOn) {
            TextField(
                value = slToken,
                onValueChange = {
                    slToken = it
                    streamlabs.token = it
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Token") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            Text(
                stringResource(R.string.int_streamlabs_help),
                color = iDim,
                fontSize = 12.sp,
            )
            // The connection status appears only once a non-blank token has been entered.
            if (!slToken.isBlank()) {
                Text(
                    stringResource(if (connected) R.string.int_connected else R.string.int_not_connected),
                    color = if (connected) iOk else iWarn,
                    fontSize = 13.sp,
                )
            }
        }
    }

    // Same pattern as Streamlabs: local copies of tiltify's fields, each written back on edit.
    var tOn by remember { mutableStateOf(tiltify.enabled) }
    var tClientId by remember { mutableStateOf(tiltify.clientId) }
    var tClientSecret by remember { mutableStateOf(tiltify.clientSecret) }
    var tCampaignId by remember { mutableStateOf(tiltify.campaignId) }
    val tStatus by tiltify.status.collectAsState()

    // Both the debounced effect and the switch start Tiltify through this local function.
    fun restart() {
        tiltify.start()
    }

    // Skip the initial run; after a credential or campaign edit, wait for
    // typing to settle before restarting.
    var tFirst by remember { mutableStateOf(true) }
    // Keyed on all three text fields, so an edit to any of them restarts the 800 ms wait. tOn is
    // not a key, so flipping the switch never runs this effect.
    LaunchedEffect(tClientId, tClientSecret, tCampaignId) {
        if (tFirst) { tFirst = false; return@LaunchedEffect }
        delay(800)
        if (tOn) restart()
    }

    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.int_tiltify),
                color = iText,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f),
            )
            // Turning the switch on calls start immediately, even if the fields are empty; turning
            // it off calls stop.
            Switch(
                checked = tOn,
                onCheckedChange = {
                    tOn = it
                    tiltify.enabled = it
                    if (it) restart() else tiltify.stop()
                },
            )
        }
        if (tOn) {
            TextField(
                value = tClientId,
                onValueChange = { tClientId = it; tiltify.clientId = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Client ID") },
                singleLine = true,
            )
            TextField(
                value = tClientSecret,
                onValueChange = { tClientSecret = it; tiltify.clientSecret = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Client secret") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            TextField(
                value = tCampaignId,
                onValueChange = { tCampaignId = it; tiltify.campaignId = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Campaign ID") },
                singleLine = true,
            )
            Text(stringResource(R.string.int_tiltify_help), color = iDim, fontSize = 12.sp)
            // The status line depends on tiltify.configured, which tiltify computes from its own
            // settings.
            if (tiltify.configured) {
                // Because this when is used as an expression, it must cover every TiltifyStatus,
                // so adding a status means adding a branch here. Only OK gets the success colour.
                val (textRes, ok) = when (tStatus) {
                    TiltifyStatus.OK -> R.string.int_connected to true
                    TiltifyStatus.CONNECTING -> R.string.int_connecting to false
                    TiltifyStatus.BAD_CREDENTIALS -> R.string.int_tiltify_bad_credentials to false
                    TiltifyStatus.BAD_CAMPAIGN -> R.string.int_tiltify_bad_campaign to false
                    TiltifyStatus.OFFLINE -> R.string.int_not_connected to false
                    // OFF reuses the connecting text and gets the warning colour.
                    TiltifyStatus.OFF -> R.string.int_connecting to false
                }
                Text(
                    stringResource(textRes),
                    color = if (ok) iOk else iWarn,
                    fontSize = 13.sp,
                )
            }
        }
    }

    // These cards render below the two above in this order, and each keeps its own state.
    StreamElementsCard(streamElements)
    RumbleChatCard()
    OwnEmotesCard()
    TwitchEventsCard()
    TranslateChatCard()
    RaidChatCard()
    WebhookTipsCard()
    RoomsCard()

    BoxCard()
    SettingsBackupCard()
}

/** Full-width tinted, rounded card that stacks its content with 8dp spacing. */
@Composable
fun IntCard(content: @Composable () -> Unit) {
    // The background is applied before the padding, so the half-transparent tint also covers the
    // 12 dp padded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(iBg.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}

/**
 * StreamElements card that saves the toggle and token and leaves connecting and disconnecting to
 * one debounced effect.
 */
@Composable
internal fun StreamElementsCard(se: StreamElements) {
    var on by remember { mutableStateOf(se.enabled) }
    var token by remember { mutableStateOf(se.token) }
    val connected by se.connected.collectAsState()

    // Skip the initial run; after a toggle or a token edit (typing settled),
    // reconnect or drop the socket.
    var first by remember { mutableStateOf(true) }
    // Keyed on both the toggle and the token, so unlike the Streamlabs card the switch also waits
    // out the 800 ms. Flipping off and then on within that window cancels the first run and ends
    // with a single connect call.
    LaunchedEffect(on, token) {
        if (first) { first = false; return@LaunchedEffect }
        delay(800)
        // Runs on every settled change, so editing the token while enabled reconnects even when
        // the token is blank.
        if (on) se.connect() else se.disconnect()
    }

    IntCard {
        Text(stringResource(R.string.se_title), color = iText, fontSize = 15.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.se_enable), color = iText, fontSize = 13.sp, modifier = Modifier.weight(1f))
            // The switch only stores the flag; the effect above performs the actual connect or
            // disconnect.
            Switch(checked = on, onCheckedChange = { on = it; se.enabled = it })
        }
        if (on) {
            TextField(
                value = token,
                onValueChange = { token = it; se.token = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletons.seTokenLabel,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            Text(stringResource(R.string.se_help), color = iDim, fontSize = 12.sp)
            // Connection status is shown only for a non-blank token, using the
            // StreamElements-specific strings.
            if (!token.isBlank()) {
                Text(
                    stringResource(if (connected) R.string.se_connected else R.string.se_disconnected),
                    color = if (connected) iOk else iWarn,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Rumble card that persists a toggle and a URL through a RumbleSettings made from the current
 * context. It opens no connection itself and shows no live status. The settings object is created
 * once per entry into composition.
 */
@Composable
private fun RumbleChatCard() {
    val context = LocalContext.current
    val settings = remember { RumbleSettings(context) }
    var enabled by remember { mutableStateOf(settings.enabled) }
    var url by remember { mutableStateOf(settings.url) }

    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.int_rumble),
                color = iText,
                fontSize = 15.sp,
                modifier = Modifier.weight(1f),
            )
            Switch(
                checked = enabled,
                onCheckedChange = {
                    enabled = it
                    settings.enabled = it
                },
            )
        }
        if (enabled) {
            // The URL is masked like a token, and each keystroke is written to settings at once
            // with no debounce.
            TextField(
                value = url,
                onValueChange = {
                    url = it
                    settings.url = it
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("URL") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            Text(stringResource(R.string.int_rumble_help), color = iDim, fontSize = 12.sp)
            // A non-empty URL that isn't a Rumble API URL gets a warning.
            if (!url.isBlank() && !isRumbleApiUrl(url)) {
                Text(stringResource(R.string.int_rumble_bad), color = iWarn, fontSize = 13.sp)
            }
        }
    }
}
