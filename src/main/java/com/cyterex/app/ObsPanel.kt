package com.cyterex.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// Audio-sync step of the +/- buttons, in ms.
private const val AUDIO_SYNC_STEP_MS = 50

private val ODim: Color
    @Composable get() = OneTap.colors.dim

private val OText: Color
    @Composable get() = OneTap.colors.text

/** Toasts a failed OBS request; a failed scene switch names the scene. */
internal fun Context.report(result: ApiResult<*>, scene: String? = null) {
    if (result !is ApiResult.Failed) return
    val msg = if (scene != null) getString(R.string.obs_failed_scene, scene) else obsFailText(this, result)
    // The request may finish off the main thread, where a toast can't be made.
    Handler(Looper.getMainLooper()).post { Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show() }
}

/** Reconnects OBS once the address or password was edited. */
internal fun flushConn(obs: ObsRemote, connDirty: MutableState<Boolean>) {
    if (!connDirty.value) return
    connDirty.value = false
    obs.stop()
}

@Composable
fun SectionTitle(text: String) {
    Text(text, color = ODim, fontSize = 12.sp, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp))
}

/** The OBS remote panel: status, screenshot, scenes, outputs, audio inputs and media sources. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ObsPanel(obs: ObsRemote, settings: SettingsStore, onClose: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by obs.state.collectAsState()
    var confirmStream by remember { mutableStateOf<Boolean?>(null) }
    DisposableEffect(obs) { obs.panelDisposableEffect(scope, this) }

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.obs_title), color = OText, fontSize = 18.sp, modifier = Modifier.weight(1f))
                IconButton(onClick = onClose) { Icon(Icons.Filled.Close, stringResource(R.string.close), tint = OText) }
            }
            val status = when {
                !state.configured -> stringResource(R.string.obs_not_configured)
                !state.connected -> state.error.ifEmpty { stringResource(R.string.obs_retrying) }
                else -> listOfNotNull(
                    state.currentScene,
                    outputLabel(state.stream, R.string.obs_streaming),
                    outputLabel(state.record, R.string.obs_recording),
                ).joinToString(" · ")
            }
            Text(status, color = ODim, fontSize = 13.sp)
        }
        if (!state.connected) return@LazyColumn
        item {
            val shot = state.screenshot
            Box(Modifier.fillMaxWidth().height(180.dp).padding(top = 8.dp).background(Color.Black)) {
                if (shot != null) Image(shot.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                else Text(stringResource(R.string.obs_no_snapshot), color = ODim, modifier = Modifier.align(Alignment.Center))
            }
            SectionTitle(stringResource(R.string.obs_scenes))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (name in state.scenes) {
                    FilterChip(
                        selected = name == state.currentScene,
                        onClick = { scope.launch(block = ObsPanelObsPanelClosure3x1x1x4x1x1x1x1x1(obs, name, ctx)) },
                        label = { Text(name) },
                    )
                }
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                OutlinedButton(onClick = { confirmStream = !state.streaming }) {
                    Text(stringResource(if (state.streaming) R.string.obs_stop_stream else R.string.obs_start_stream))
                }
                OutlinedButton(onClick = { scope.launch(block = ObsPanelObsPanelClosure3x1x1x2x1x2x1x1(state.recording, obs, ctx)) }) {
                    Text(stringResource(if (state.recording) R.string.obs_stop_record else R.string.obs_start_record))
                }
                OutlinedButton(
                    onClick = { scope.launch(block = ObsPanelObsPanelClosure3x1x1x9x1x1x1(obs, ctx)) },
                    enabled = !state.fixOngoing,
                ) { Text(stringResource(if (state.fixOngoing) R.string.obs_fixing else R.string.obs_fix_source)) }
            }
            Text(stringResource(R.string.obs_fix_help), color = ODim, fontSize = 12.sp)
        }
        if (state.audioInputs.isNotEmpty()) item { SectionTitle(stringResource(R.string.obs_audio_inputs)) }
        items(state.audioInputs, key = { "a:" + it.name }) { input ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(input.name, color = OText, fontSize = 14.sp)
                    val peak = input.levelsDb.maxOrNull()
                    if (peak != null) Text("%.0f dB".format(peak), color = ODim, fontSize = 12.sp)
                }
                if (input.muted == true) Text(stringResource(R.string.obs_muted), color = ODim, fontSize = 12.sp)
                Switch(
                    checked = input.muted == false,
                    onCheckedChange = { on -> scope.launch(block = ObsPanelObsPanelClosure3x1x1x6x1x1x1(obs, input, !on, ctx)) },
                    enabled = input.muted != null,
                )
            }
        }
        if (state.mediaSources.isNotEmpty()) item { SectionTitle(stringResource(R.string.obs_media_sources)) }
        items(state.mediaSources, key = { "m:" + it.name }) { source ->
            var input by remember(source) { mutableStateOf(source.input) }
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                label = { Text(source.name) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { scope.launch(block = ObsPanelObsPanelClosure3x1x1x8x1x1x1(obs, source, input, ctx)) }),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        val sync = state.audioSyncMs
        if (sync != null) item {
            SectionTitle(stringResource(R.string.obs_audio_sync))
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { scope.launch(block = ObsPanelObsPanelClosure3x1x1x10x1x1x1(obs, sync - AUDIO_SYNC_STEP_MS, ctx)) }) { Text("−") }
                Text("$sync " + stringResource(R.string.obs_delay_ms), color = OText, fontSize = 14.sp)
                TextButton(onClick = { scope.launch(block = ObsPanelObsPanelClosure3x1x1x10x1x1x1(obs, sync + AUDIO_SYNC_STEP_MS, ctx)) }) { Text("+") }
            }
        }
    }

    val start = confirmStream
    if (start != null) {
        AlertDialog(
            onDismissRequest = { confirmStream = null },
            title = { Text(stringResource(R.string.obs_title)) },
            text = { Text(stringResource(if (start) R.string.obs_confirm_start_stream else R.string.obs_confirm_stop_stream)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmStream = null
                    scope.launch(block = ObsPanelObsPanelClosure2x2x1x1x1(start, obs, ctx))
                }) { Text(stringResource(if (start) R.string.obs_start_stream else R.string.obs_stop_stream)) }
            },
            dismissButton = { TextButton(onClick = { confirmStream = null }) { Text(stringResource(R.string.cancel), color = ODim) } },
        )
    }
}

@Composable
private fun outputLabel(output: ObsOutput, startedRes: Int): String? = when (output) {
    ObsOutput.STARTED -> stringResource(startedRes)
    ObsOutput.STARTING -> stringResource(R.string.obs_starting)
    ObsOutput.STOPPING -> stringResource(R.string.obs_stopping)
    else -> null
}

/** OBS settings: connection, scenes for the automatic switcher and the auto start/stop switches. */
@Composable
fun ObsSettingsSection(settings: SettingsStore, secrets: RemoteSecrets, obs: ObsRemote) {
    val state by obs.state.collectAsState()
    val connDirty = remember { mutableStateOf(false) }
    var enabled by remember { mutableStateOf(settings.obsEnabled) }
    var url by remember { mutableStateOf(settings.obsUrl) }
    var password by remember { mutableStateOf(secrets.getObsPassword()) }
    var showPassword by remember { mutableStateOf(false) }
    var source by remember { mutableStateOf(settings.obsSourceName) }
    DisposableEffect(obs) { ObsPanelObsSettingsSectionLambdaInlinedOnDisposeClosure43x0x1(obs, connDirty) }

    fun saveUrl() {
        if (url.trim() == settings.obsUrl) return
        settings.obsUrl = url.trim()
        connDirty.value = true
    }
    fun savePassword() {
        if (password == secrets.getObsPassword()) return
        secrets.setObsPassword(password)
        connDirty.value = true
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SwitchRow(stringResource(R.string.obs_enabled), enabled) {
            enabled = it
            settings.obsEnabled = it
            connDirty.value = true
        }
        OutlinedTextField(
            value = url,
            onValueChange = { url = it },
            label = { Text(stringResource(R.string.obs_url)) },
            placeholder = { Text(stringResource(R.string.obs_url_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { saveUrl() }),
            modifier = Modifier.fillMaxWidth().onFocusChanged { if (!it.isFocused) saveUrl() },
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(stringResource(R.string.obs_password)) },
            singleLine = true,
            visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { savePassword() }),
            trailingIcon = {
                IconButton(onClick = { showPassword = !showPassword }) {
                    Icon(if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, null, tint = OText)
                }
            },
            modifier = Modifier.fillMaxWidth().onFocusChanged { if (!it.isFocused) savePassword() },
        )
        OutlinedTextField(
            value = source,
            onValueChange = { source = it; settings.obsSourceName = it.trim() },
            label = { Text(stringResource(R.string.obs_source_name)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(stringResource(R.string.obs_source_help), color = ODim, fontSize = 12.sp)
        SceneField(stringResource(R.string.obs_main_scene), settings.obsMainScene, state.scenes) { settings.obsMainScene = it }
        SceneField(stringResource(R.string.obs_brb_scene), settings.obsBrbScene, state.scenes) { settings.obsBrbScene = it }
        var autoSwitch by remember { mutableStateOf(settings.obsAutoSwitch) }
        SwitchRow(stringResource(R.string.obs_auto_switch), autoSwitch) { autoSwitch = it; settings.obsAutoSwitch = it }
        Text(stringResource(R.string.obs_auto_switch_help), color = ODim, fontSize = 12.sp)
        var direct by remember { mutableStateOf(settings.obsDirect) }
        SwitchRow(stringResource(R.string.obs_direct), direct) { direct = it; settings.obsDirect = it }
        var startStream by remember { mutableStateOf(settings.obsAutoStartStream) }
        SwitchRow(stringResource(R.string.obs_auto_start_stream), startStream) { startStream = it; settings.obsAutoStartStream = it }
        var stopStream by remember { mutableStateOf(settings.obsAutoStopStream) }
        SwitchRow(stringResource(R.string.obs_auto_stop_stream), stopStream) { stopStream = it; settings.obsAutoStopStream = it }
        var startRecord by remember { mutableStateOf(settings.obsAutoStartRecord) }
        SwitchRow(stringResource(R.string.obs_auto_start_record), startRecord) { startRecord = it; settings.obsAutoStartRecord = it }
        var stopRecord by remember { mutableStateOf(settings.obsAutoStopRecord) }
        SwitchRow(stringResource(R.string.obs_auto_stop_record), stopRecord) { stopRecord = it; settings.obsAutoStopRecord = it }
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Text(label, color = OText, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A scene name: typed, or picked from the scenes OBS reports. */
@Composable
private fun SceneField(label: String, initial: String, scenes: List<String>, onChange: (String) -> Unit) {
    var value by remember { mutableStateOf(initial) }
    var menu by remember { mutableStateOf(false) }
    Box {
        OutlinedTextField(
            value = value,
            onValueChange = { value = it; onChange(it.trim()) },
            label = { Text(label) },
            singleLine = true,
            trailingIcon = {
                if (scenes.isNotEmpty()) IconButton(onClick = { menu = true }) {
                    Text("▾", color = ODim, modifier = Modifier.size(24.dp))
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
            for (name in scenes) {
                DropdownMenuItem(text = { Text(name) }, onClick = { value = name; onChange(name); menu = false })
            }
        }
    }
}
