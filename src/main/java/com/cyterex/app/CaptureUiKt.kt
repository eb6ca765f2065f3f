/*
 * Builds Compose pieces for the capture screen: shared button and dialog content lambdas, theme
 * color getters, and a Discord webhook settings card. The card loads two webhooks from
 * RemoteSecrets and an "only when live" flag from SettingsStore into remembered state. It hands
 * each webhook to discordBridgeSection. That section shows a masked stored value with test and
 * clear actions, or an input field with validation when nothing is stored. Saving writes to the
 * store first and then updates local state, so the section recomposes with the new value. Test
 * sends run on the IO dispatcher and report their outcome as a message line.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Composable content lambdas for the capture screen's buttons and dialogs.
 */
internal object CaptureUiLambdas {

    /**
     * Held as properties of an object, so each lambda is created once and every caller shares the
     * same instance.
     */
    val histClearButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_clear),
            color = pLive,
        )
    }

    /**
     * Uses smaller 12.sp text because it is the clear button passed to TextButton inside
     * discordBridgeSection.
     */
    val dcClearButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_dc_clear),
            color = pLive,
            fontSize = 12.sp,
        )
    }

    val histExportCsvButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_export_csv),
            fontSize = 13.sp,
        )
    }

    val histClearConfirmTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_clear_confirm),
        )
    }

    /**
     * The icon has a null content description because the text beside it already labels the
     * button.
     */
    val recStartButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.FiberManualRecord,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = pLive,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.cap_rec_start),
            fontSize = 14.sp,
        )
    }

    val snapGalleryPermissionTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_gallery_permission),
        )
    }

    val histClearIconButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = pLive,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.cap_hist_clear),
            color = pLive,
            fontSize = 13.sp,
        )
    }

    val histExportJsonButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_export_json),
            fontSize = 13.sp,
        )
    }

    /**
     * Unlike the start button, the stop icon has no tint, so it takes the button's default content
     * color.
     */
    val recStopButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Stop,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.cap_rec_stop),
            fontSize = 14.sp,
        )
    }

    val snapSectionTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_section),
        )
    }

    val recCancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.rec_cancel),
        )
    }

    val snapAskAgainButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_gallery_ask_again),
            color = pOk,
            fontSize = 13.sp,
        )
    }

    val recCancelActionButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.rec_cancel),
        )
    }

    val snapToGalleryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_to_gallery),
        )
    }
}

val cText: Color
    @Composable get() = OneTap.colors.text

val cWarn: Color
    @Composable get() = OneTap.colors.warn

val cDim: Color
    @Composable get() = OneTap.colors.dim

/** Discord card: webhook for snapshots, webhook for chat snapshots, and "only when live". */
@Composable
fun discordSettingsCard(settings: SettingsStore, secrets: RemoteSecrets, bridge: DiscordUiBridge) {
    // Remembered without keys, so the secret is read only on first composition; after that, only
    // saves made through this card update it.
    var snapHook by remember { mutableStateOf(secrets.getDiscordSnapshotWebhook()) }
    var chatHook by remember { mutableStateOf(secrets.getDiscordChatSnapshotWebhook()) }
    var onlyLive by remember { mutableStateOf(settings.discordOnlyWhenLive) }
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(stringResource(R.string.cap_dc_section), color = cText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // The secret is written before snapHook changes. The new value then reaches
        // discordBridgeSection as `stored`, which resets that section's keyed state.
        discordBridgeSection(R.string.cap_dc_webhook, snapHook, bridge) {
            secrets.setDiscordSnapshotWebhook(it)
            snapHook = it
        }
        discordBridgeSection(R.string.cap_dc_webhook_bot, chatHook, bridge) {
            secrets.setDiscordChatSnapshotWebhook(it)
            chatHook = it
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.cap_dc_only_live), color = cText, fontSize = 14.sp)
                Text(stringResource(R.string.cap_dc_only_live_help), color = cDim, fontSize = 12.sp)
            }
            // The setting is persisted on every toggle, before the local state that drives the
            // switch is updated.
            Switch(checked = onlyLive, onCheckedChange = { settings.discordOnlyWhenLive = it; onlyLive = it })
        }
    }
}

/** One webhook: masked when stored (clear, test send), a field to paste it otherwise. */
@Composable
fun discordBridgeSection(labelRes: Int, stored: String, bridge: DiscordUiBridge, onSave: (String) -> Unit) {
    // Keyed on `stored`, so a save or clear discards typed input and any shown message. For
    // example, after saving, the field and a previous "invalid" note are gone.
    var input by remember(stored) { mutableStateOf("") }
    // 0 means no message; any other value is a string resource id, and resultArg is its format
    // argument.
    var result by remember(stored) { mutableStateOf(0) }
    var resultArg by remember(stored) { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource cannot be called from the click handler
    // or the coroutine.
    val testText = stringResource(R.string.cap_dc_test)
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(stringResource(labelRes), color = cText, fontSize = 14.sp)
        if (stored.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null mask falls back to an empty label.
                Text(bridge.mask(stored) ?: "", Modifier.weight(1f), color = cDim, fontSize = 12.sp)
                // The test button appears only when the bridge supplies a sendTest function.
                bridge.sendTest?.let { send ->
                    OutlinedButton(onClick = {
                        scope.launch {
                            // The send runs on the IO dispatcher, and the assignments after it
                            // resume on the composition scope, which is cancelled if this section
                            // leaves composition.
                            val r = withContext(Dispatchers.IO) { send(stored, testText) }
                            // A Failed result supplies its own message id and argument; any other
                            // result is reported as uploaded, with argument 0.
                            if (r is DiscordResult.Failed) {
                                result = r.messageRes(); resultArg = r.messageArg()
                            } else {
                                result = R.string.cap_dc_uploaded; resultArg = 0
                            }
                        }
                    }) { Text(testText, fontSize = 12.sp) }
                }
                // Saving an empty string clears the stored webhook, so the next composition shows
                // the input field instead.
                TextButton(onClick = { onSave("") }, content = CaptureUiLambdas.dcClearButtonLambda)
            }
            // Checked on every recomposition, so the warning follows whatever the bridge reports
            // for this URL.
            if (bridge.isDead(stored)) Text(stringResource(R.string.cap_dc_dead), color = cWarn, fontSize = 12.sp)
        } else {
            Text(stringResource(R.string.cap_dc_webhook_help), color = cDim, fontSize = 12.sp)
            OutlinedTextField(
                value = input,
                onValueChange = { input = it.trim() },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            TextButton(onClick = {
                if (bridge.validate(input)) {
                    onSave(input)
                } else {
                    result = R.string.cap_dc_invalid
                }
            }) { Text(stringResource(R.string.save), fontSize = 13.sp) }
        }
        // The color is cText only for the uploaded message; every failure or invalid message uses
        // cWarn.
        if (result != 0) {
            Text(stringResource(result, resultArg), color = if (result == R.string.cap_dc_uploaded) cText else cWarn, fontSize = 12.sp)
        }
    }
}
