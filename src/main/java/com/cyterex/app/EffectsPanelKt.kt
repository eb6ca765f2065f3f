package com.cyterex.app

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Colours of the effects panel.
internal val fText: Color
    @Composable get() = OneTap.colors.text
internal val fDim: Color
    @Composable get() = OneTap.colors.dim
internal val fAccent: Color
    @Composable get() = OneTap.colors.accent
internal val fLive: Color
    @Composable get() = OneTap.colors.live

/** The label of an effect type. */
internal fun effectLabel(type: EffectType): Int = when (type) {
    EffectType.LUT -> R.string.fx_lut
    EffectType.GRAYSCALE -> R.string.fx_grayscale
    EffectType.SEPIA -> R.string.fx_sepia
    EffectType.BEAUTY -> R.string.fx_beauty
    EffectType.OPACITY -> R.string.fx_opacity
    EffectType.CAMERA_MAN -> R.string.fx_camera_man
    EffectType.FIXED_HORIZON -> R.string.fx_fixed_horizon
    EffectType.ANAMORPHIC -> R.string.fx_anamorphic
    EffectType.FOUR_THREE -> R.string.fx_four_three
    EffectType.MOVIE -> R.string.fx_movie
    EffectType.PIXELLATE -> R.string.fx_pixellate
    EffectType.WHIRLPOOL -> R.string.fx_whirlpool
    EffectType.PINCH -> R.string.fx_pinch
    EffectType.CRT -> R.string.fx_crt
    EffectType.TWIN -> R.string.fx_twin
    EffectType.TRIPLE -> R.string.fx_triple
    EffectType.CHROMA -> R.string.fx_chroma
}

/**
 * The effects of the active scene: each effect with its switch and sliders, the LUT library and
 * the privacy section (detectors, mode, background, strength, replacement image, zones).
 */
@Composable
fun EffectsPanel(controller: EffectsController, onClose: () -> Unit) {
    val scene = remember { mutableStateOf(controller.activeScene()) }
    val editingZones = remember { mutableStateOf(false) }
    val fallback = remember { mutableStateOf(controller.store.privacyFallbackFullBlur) }
    // Every change goes through the controller, then the stored scene is read back.
    val refresh = { scene.value = controller.activeScene() }
    val current = scene.value

    if (editingZones.value && current != null) {
        PrivacyZoneEditor(
            initial = current.privacy.zones,
            onSave = { zones -> controller.setPrivacy { copy(zones = zones) }; refresh(); editingZones.value = false },
            onPreview = { zones -> controller.previewZones(current, zones) },
            onCancel = { controller.applyScene(current); editingZones.value = false },
        )
        return
    }

    Column(Modifier.fillMaxSize().background(OneTap.colors.bg).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.effects_title), color = fText, fontSize = 18.sp, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose, content = `ComposableSingletons$EffectsPanelKt`.closeIcon)
        }
        if (current == null) {
            Text(stringResource(R.string.effects_none_active), color = fDim, fontSize = 13.sp)
            return@Column
        }
        for (g in EffectGroup.entries) {
            SectionTitle(stringResource(if (g == EffectGroup.PRE_PRIVACY) R.string.effects_group_pre else R.string.effects_group_post))
            // The scene's effects of the group in the order the chain draws them, then the others.
            val listed = current.effects.filter { EffectChain.group(it.type) == g }
            for (type in listed.map { it.type } + EffectType.entries.filter { t -> EffectChain.group(t) == g && listed.none { it.type == t } }) {
                val j = listed.indexOfFirst { it.type == type }
                EffectRow(type, listed.getOrNull(j),
                    onToggle = { controller.toggle(type); refresh() },
                    onParam = { key, v -> controller.setParam(type, key, v); refresh() },
                    onMove = { d -> listed.getOrNull(j + d)?.let { controller.reorder(current.effects.indexOf(listed[j]), current.effects.indexOf(it)); refresh() } })
            }
        }
        TextButton(onClick = { controller.resetActiveScene(); refresh() }, content = `ComposableSingletons$EffectsPanelKt`.resetLabel)

        SectionTitle(stringResource(R.string.lut_library))
        LutLibrary(controller.luts, current.effects.firstOrNull { it.type == EffectType.LUT }?.lutId) { id ->
            controller.setLut(id); refresh()
        }

        SectionTitle(stringResource(R.string.effects_privacy))
        PrivacyStatus(controller.chain)
        PrivacySection(current.privacy, { update -> controller.setPrivacy(update); refresh() }) { editingZones.value = true }
        SwitchRow(stringResource(R.string.effects_privacy_fallback), fallback.value) {
            controller.setFallbackFullBlur(it); fallback.value = it
        }
        Text(stringResource(R.string.effects_privacy_fallback_help), color = fDim, fontSize = 12.sp)
    }
}

/** One effect: its switch, move buttons while it is in the scene, and its options while it is on. */
@Composable
private fun EffectRow(type: EffectType, spec: EffectSpec?, onToggle: () -> Unit, onParam: (String, Float) -> Unit, onMove: (Int) -> Unit) {
    val on = spec?.enabled == true
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) { SwitchRow(stringResource(effectLabel(type)), on) { onToggle() } }
        if (spec != null) {
            IconButton(onClick = { onMove(-1) }) { Icon(Icons.Filled.KeyboardArrowUp, stringResource(R.string.effects_move_up)) }
            IconButton(onClick = { onMove(1) }) { Icon(Icons.Filled.KeyboardArrowDown, stringResource(R.string.effects_move_down)) }
        }
    }
    if (!on) return
    for (p in type.params()) {
        Text(stringResource(p.labelRes), color = fDim, fontSize = 12.sp)
        Slider(value = spec!!.param(p.key, p.default), onValueChange = { onParam(p.key, it) }, valueRange = p.min..p.max)
    }
    if (type == EffectType.CAMERA_MAN) CameraManOptions(spec!!, onParam)
}

/** Camera man's mode (auto or follow), vertical following and always-move, which the geometry pass reads. */
@Composable
private fun CameraManOptions(spec: EffectSpec, onParam: (String, Float) -> Unit) {
    Text(stringResource(R.string.fx_camera_man_mode), color = fDim, fontSize = 12.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for (m in CameraManMode.entries) {
            val v = if (m == CameraManMode.AUTO) EffectParamKeys.CAMERA_MAN_AUTO else EffectParamKeys.CAMERA_MAN_FOLLOW
            FilterChip(spec.param(EffectParamKeys.CAMERA_MAN, EffectParamKeys.CAMERA_MAN_AUTO) == v, { onParam(EffectParamKeys.CAMERA_MAN, v) },
                label = { Text(stringResource(if (m == CameraManMode.AUTO) R.string.fx_camera_man_auto else R.string.fx_camera_man_follow)) })
        }
    }
    for ((key, label) in listOf(EffectParamKeys.VERTICAL to R.string.fx_camera_man_vertical, EffectParamKeys.ALWAYS_MOVE to R.string.fx_camera_man_always_move)) {
        SwitchRow(stringResource(label), spec.param(key, 0f) >= 0.5f) { onParam(key, if (it) 1f else 0f) }
    }
}

/** Each detector's ML status and, while detection is stale, why (and whether the whole frame is blurred), read from [chain] each second. */
@Composable
private fun PrivacyStatus(chain: EffectChain) {
    val state by produceState(EffectChainState.EMPTY, chain) { while (true) { value = chain.state; delay(1_000) } }
    for ((kind, status) in state.ml) {
        val label = when (kind) {
            DetectorKind.FACE -> R.string.effects_privacy_faces
            DetectorKind.TEXT -> R.string.effects_privacy_text
            else -> R.string.effects_privacy_background
        }
        Text(stringResource(label) + ": " + stringResource(mlStatusLabel(status)), color = fDim, fontSize = 12.sp)
    }
    val code = state.reasonCode
    if (state.detectionsStale && code != null) {
        Text(stringResource(if (state.fullBlurActive) R.string.effects_privacy_full_blur else R.string.effects_privacy_stale) + ": " +
            stringResource(reasonLabel(code)), color = fLive, fontSize = 12.sp)
    }
}

/** The label of a detector's ML status. */
internal fun mlStatusLabel(status: MlStatus): Int = when (status) {
    MlStatus.AVAILABLE -> R.string.effects_ml_ready
    MlStatus.DOWNLOADING -> R.string.effects_ml_downloading
    MlStatus.NO_PLAY_SERVICES -> R.string.effects_ml_unavailable
    MlStatus.NEEDS_PLAY_UPDATE -> R.string.effects_ml_needs_play_update
    MlStatus.FAILED -> R.string.effects_ml_failed
    MlStatus.UNKNOWN -> R.string.effects_ml_unknown
}

/** The label of a [DetectionReason] code. */
internal fun reasonLabel(code: String): Int = when (code) {
    DetectionReason.DOWNLOADING -> R.string.effects_privacy_reason_downloading
    DetectionReason.RENDER -> R.string.effects_privacy_reason_render
    DetectionReason.NO_PLAY -> R.string.effects_privacy_reason_no_play
    DetectionReason.FAILED -> R.string.effects_privacy_reason_failed
    DetectionReason.THERMAL -> R.string.effects_privacy_reason_thermal
    DetectionReason.CRITICAL -> R.string.effects_privacy_reason_critical
    DetectionReason.DEAD -> R.string.effects_privacy_reason_dead
    DetectionReason.PLAY_UPDATE -> R.string.effects_privacy_reason_play_update
    else -> R.string.effects_privacy_reason_stale
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = fText, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** Built-in and imported LUTs: pick one (or none), import .cube/.png, rename or delete imported ones. */
@Composable
private fun LutLibrary(store: LutStore, selected: String?, onSelect: (String?) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val reload = remember { mutableIntStateOf(0) }
    val luts = remember { mutableStateOf(emptyList<LutEntry>()) }
    val renaming = remember { mutableStateOf<LutEntry?>(null) }
    LaunchedEffect(reload.intValue) { luts.value = withContext(Dispatchers.IO, EffectsPanelLutLibraryClosure1x1x1(store)) }
    val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch {
            withContext(Dispatchers.IO, EffectsPanelLutLibraryImportFromResultClosure1x1(store, uri))
                .onSuccess { e ->
                    toastMain(ctx, ctx.getString(R.string.lut_imported))
                    reload.intValue++
                    onSelect(e.id)
                }
                .onFailure { toastMain(ctx, ctx.getString(R.string.lut_import_failed)) }
        }
    }

    LutRow(stringResource(R.string.lut_none), selected == null, { onSelect(null) })
    for (e in luts.value) {
        LutRow(e.name, e.id == selected, { onSelect(e.id) }) {
            if (!e.builtin) {
                IconButton(onClick = { renaming.value = e }, content = `ComposableSingletons$EffectsPanelKt`.lutRenameIcon)
                IconButton(
                    onClick = { scope.launch(block = EffectsPanelLutLibraryClosure3x3x3x1x1(selected, e, onSelect, store, reload)) },
                    content = `ComposableSingletons$EffectsPanelKt`.lutDeleteIcon,
                )
            }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = { import.launch(arrayOf("*/*")) }, content = `ComposableSingletons$EffectsPanelKt`.lutImportCubeLabel)
        OutlinedButton(onClick = { import.launch(arrayOf("image/png")) }, content = `ComposableSingletons$EffectsPanelKt`.lutImportPngLabel)
    }

    renaming.value?.let { e ->
        val name = remember(e) { mutableStateOf(e.name) }
        AlertDialog(
            onDismissRequest = { renaming.value = null },
            title = `ComposableSingletons$EffectsPanelKt`.lutRenameTitle,
            text = { OutlinedTextField(name.value, { name.value = it.take(LutStore.MAX_NAME_LENGTH) }, singleLine = true) },
            confirmButton = {
                TextButton(onClick = {
                    renaming.value = null
                    scope.launch(block = EffectsPanelLutLibraryClosure2x2x1x1x1(store, e, name.value, reload))
                }, content = `ComposableSingletons$EffectsPanelKt`.renameSaveLabel)
            },
            dismissButton = {
                TextButton(onClick = { renaming.value = null }, content = `ComposableSingletons$EffectsPanelKt`.renameCancelLabel)
            },
        )
    }
}

@Composable
private fun LutRow(name: String, selected: Boolean, onClick: () -> Unit, actions: @Composable () -> Unit = {}) {
    Row(Modifier.fillMaxWidth().selectable(selected, onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = null)
        Text(name, color = fText, fontSize = 14.sp, modifier = Modifier.weight(1f).padding(start = 8.dp))
        actions()
    }
}

/** Faces and text detectors, how regions are hidden, background, strength, replacement image and zones. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PrivacySection(spec: PrivacySpec, onChange: ((PrivacySpec) -> PrivacySpec) -> Unit, onEditZones: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch(block = EffectsPanelPrivacySectionPickerClosure1x1x1(onChange, ctx, uri))
    }
    SwitchRow(stringResource(R.string.effects_privacy_faces), spec.faces) { v -> onChange { it.copy(faces = v) } }
    SwitchRow(stringResource(R.string.effects_privacy_text), spec.text) { v -> onChange { it.copy(text = v) } }

    Text(stringResource(R.string.effects_privacy_mode), color = fDim, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for ((m, label) in listOf(
            PrivacyMode.BLUR to R.string.effects_privacy_mode_blur,
            PrivacyMode.PIXELLATE to R.string.effects_privacy_mode_pixellate,
            PrivacyMode.IMAGE to R.string.effects_privacy_mode_image,
        )) FilterChip(spec.mode == m, { onChange { it.copy(mode = m) } }, label = { Text(stringResource(label)) })
    }
    Text(stringResource(R.string.effects_privacy_background), color = fDim, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for ((b, label) in listOf(
            BackgroundMode.OFF to R.string.effects_privacy_background_off,
            BackgroundMode.BLUR to R.string.effects_privacy_background_blur,
            BackgroundMode.IMAGE to R.string.effects_privacy_background_image,
        )) FilterChip(spec.background == b, { onChange { it.copy(background = b) } }, label = { Text(stringResource(label)) })
    }
    Text(stringResource(R.string.effects_privacy_strength), color = fDim, fontSize = 12.sp)
    Slider(spec.strength, { v -> onChange { it.copy(strength = v) } }, valueRange = PrivacySpec.MIN_STRENGTH..PrivacySpec.MAX_STRENGTH)

    // The replacement image is used by the image mode and the image background.
    if (spec.mode == PrivacyMode.IMAGE || spec.background == BackgroundMode.IMAGE) {
        Text(stringResource(R.string.effects_privacy_replacement_image), color = fDim, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { pick.launch("image/*") }, content = `ComposableSingletons$EffectsPanelKt`.privacyReplacementPickLabel)
            if (spec.backgroundImage != null) TextButton(onClick = { onChange { it.copy(backgroundImage = null) } },
                content = `ComposableSingletons$EffectsPanelKt`.privacyReplacementClearLabel)
        }
    }

    Text(stringResource(R.string.effects_privacy_zones) + ": ${spec.zones.size}/${PrivacySpec.MAX_ZONES}", color = fDim, fontSize = 12.sp)
    OutlinedButton(onClick = onEditZones, content = `ComposableSingletons$EffectsPanelKt`.openEditorLabel)
}
