package com.cyterex.app

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Editor of the built-in overlays (clock, status, speed, logo) on a 16:9 frame: tap selects,
 * drag moves, pinch or the corner handle resizes; [onSave] gets the edited layout.
 */
@Composable
fun OverlayEditor(layout: OverlayLayout, logo: Bitmap?, onSave: (OverlayLayout) -> Unit, onDismiss: () -> Unit) {
    val items = remember(layout) { layout.items.toMutableStateList() }
    val selected = remember { mutableStateOf<OverlayType?>(null) }
    Column(Modifier.fillMaxSize().background(Color.Black).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.ovl_editor_title), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.ovl_editor_hint), color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp)
        BoxWithConstraints(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.DarkGray)) {
            val w = constraints.maxWidth.toFloat()
            val h = constraints.maxHeight.toFloat()
            val shown = items.filter { it.enabled }
            if (shown.isEmpty()) Text(stringResource(R.string.ovl_none_enabled), Modifier.align(Alignment.Center), color = Color.White)
            for (item in shown) key(item.type) {
                OverlayHandle(item, logo, w, h, selected.value == item.type, { selectType(item, selected) }) { changed ->
                    val i = items.indexOfFirst { it.type == changed.type }
                    if (i >= 0) items[i] = changed
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = {
                for (i in items.indices) items[i] = OverlayItem.default(items[i].type).copy(enabled = items[i].enabled)
            }, content = ComposableSingletonsOverlayEditorKt.resetButtonLambda)
            OutlinedButton(onClick = {
                val i = items.indexOfFirst { it.type == selected.value }
                if (i >= 0) items[i] = items[i].copy(enabled = false)
                selected.value = null
            }, enabled = selected.value != null, content = ComposableSingletonsOverlayEditorKt.hideButtonLambda)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss, content = ComposableSingletonsOverlayEditorKt.cancelButtonLambda)
            Button(onClick = { saveLayout(onSave, items) }, content = ComposableSingletonsOverlayEditorKt.saveButtonLambda)
        }
    }
}

/** Hands the edited items to [onSave] as a layout. */
internal fun saveLayout(onSave: (OverlayLayout) -> Unit, items: SnapshotStateList<OverlayItem>) {
    onSave(OverlayLayout(items.toList()))
}

/** Selects [item]'s overlay. */
internal fun selectType(item: OverlayItem, selected: MutableState<OverlayType?>) {
    selected.value = item.type
}

/** One overlay on the editor frame with its gestures; the selected one shows a resize handle. */
@Composable
internal fun OverlayHandle(
    item: OverlayItem,
    logo: Bitmap?,
    framePxW: Float,
    framePxH: Float,
    selected: Boolean,
    onSelect: () -> Unit,
    onChange: (OverlayItem) -> Unit,
) {
    val sizePx = remember { mutableStateOf(IntSize.Zero) }
    val select = rememberUpdatedState(onSelect)
    val change = rememberUpdatedState(onChange)
    val current = rememberUpdatedState(item)
    val density = LocalDensity.current
    Box(
        Modifier
            .offset { IntOffset((item.x * framePxW).roundToInt(), (item.y * framePxH).roundToInt()) }
            .onSizeChanged { sizePx.value = it }
            .border(if (selected) 2.dp else 1.dp, if (selected) Color.Yellow else Color.White.copy(alpha = 0.4f))
            .pointerInput(Unit, OverlayEditorOverlayHandleClosure3x1(select))
            .pointerInput(framePxW, framePxH, OverlayEditorOverlayHandleClosure4x1(select, change, current, framePxW, framePxH, sizePx))
    ) {
        if (item.type == OverlayType.LOGO) {
            val logoW = with(density) { (framePxW * OverlayDefaults.LOGO_WIDTH_PCT / 100f * item.scale).toDp() }
            if (logo != null) Image(logo.asImageBitmap(), stringResource(R.string.ovl_logo), Modifier.width(logoW))
            else Text(stringResource(R.string.ovl_no_logo), Modifier.padding(4.dp), color = Color.White)
        } else {
            val text = when (item.type) {
                OverlayType.CLOCK -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                OverlayType.STATUS -> stringResource(R.string.ovl_sample_status)
                else -> stringResource(R.string.ovl_sample_speed)
            }
            val size = with(density) { (OverlayDefaults.baseTextPx(item.type) * item.scale * framePxH / 1080f).toSp() }
            Text(text, Modifier.background(Color(OverlayDefaults.TEXT_BG_ARGB)).padding(4.dp), color = Color.White, fontSize = size)
        }
        if (selected) Box(
            Modifier.align(Alignment.BottomEnd).size(16.dp).background(Color.Yellow)
                .pointerInput(Unit, OverlayEditorOverlayHandleClosure5x1x1(sizePx, change, current))
        )
    }
}

/** Moves the overlay by a pan of ([dx], [dy]) px on a [framePxW]×[framePxH] frame, keeping it inside. */
internal fun moveOverlay(
    framePxW: Float,
    framePxH: Float,
    sizePx: MutableState<IntSize>,
    change: State<(OverlayItem) -> Unit>,
    current: State<OverlayItem>,
    dx: Float,
    dy: Float,
) {
    if (framePxW <= 0f || framePxH <= 0f) return
    val cur = current.value
    val size = sizePx.value
    val maxX = (1f - size.width / framePxW).coerceAtLeast(0f)
    val maxY = (1f - size.height / framePxH).coerceAtLeast(0f)
    change.value(
        cur.copy(
            x = (cur.x + dx / framePxW).coerceIn(0f, maxX),
            y = (cur.y + dy / framePxH).coerceIn(0f, maxY),
        )
    )
}

/** Scales the overlay by [zoom] within the editor clamps. */
internal fun zoomOverlay(change: State<(OverlayItem) -> Unit>, current: State<OverlayItem>, zoom: Float) {
    if (zoom == 1f || !zoom.isFinite()) return
    val cur = current.value
    change.value(cur.copy(scale = (cur.scale * zoom).coerceIn(OverlayDefaults.MIN_SCALE, OverlayDefaults.MAX_SCALE)))
}
