package com.cyterex.app

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Poll
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Scoreboard
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Colours of the widgets panel ──

@Composable
fun getWText(): Color = OneTap.colors.text

@Composable
fun getWDim(): Color = OneTap.colors.dim

@Composable
fun getWPanel(): Color = OneTap.colors.panel

@Composable
fun getWAccent(): Color = OneTap.colors.accent

fun widgetIcon(type: WidgetType): ImageVector = when (type) {
    WidgetType.TEXT -> Icons.Filled.TextFields
    WidgetType.COUNTDOWN -> Icons.Filled.Timer
    WidgetType.UPTIME -> Icons.Filled.AccessTime
    WidgetType.GOAL -> Icons.Filled.Flag
    WidgetType.LATEST -> Icons.Filled.Notifications
    WidgetType.VIEWERS -> Icons.Filled.Visibility
    WidgetType.LOCATION -> Icons.Filled.Place
    WidgetType.QR -> Icons.Filled.QrCode
    WidgetType.IMAGE -> Icons.Filled.Image
    WidgetType.SLIDESHOW -> Icons.Filled.Slideshow
    WidgetType.POMODORO -> Icons.Filled.HourglassEmpty
    WidgetType.SCOREBOARD -> Icons.Filled.Scoreboard
    WidgetType.CHAT -> Icons.Filled.Chat
    WidgetType.MAP -> Icons.Filled.Map
    WidgetType.SNAPSHOT -> Icons.Filled.PhotoCamera
    WidgetType.EMOTE_COMBO -> Icons.Filled.EmojiEmotions
    WidgetType.POLL -> Icons.Filled.Poll
    WidgetType.BINGO -> Icons.Filled.GridOn
    WidgetType.WHEEL -> Icons.Filled.Casino
}

fun widgetNameRes(type: WidgetType): Int = when (type) {
    WidgetType.TEXT -> R.string.widget_type_text
    WidgetType.COUNTDOWN -> R.string.widget_type_countdown
    WidgetType.UPTIME -> R.string.widget_type_uptime
    WidgetType.GOAL -> R.string.widget_type_goal
    WidgetType.LATEST -> R.string.widget_type_latest
    WidgetType.VIEWERS -> R.string.widget_type_viewers
    WidgetType.LOCATION -> R.string.widget_type_location
    WidgetType.QR -> R.string.widget_type_qr
    WidgetType.IMAGE -> R.string.widget_type_image
    WidgetType.SLIDESHOW -> R.string.widget_type_slideshow
    WidgetType.POMODORO -> R.string.widget_type_pomodoro
    WidgetType.SCOREBOARD -> R.string.widget_type_scoreboard
    WidgetType.CHAT -> R.string.widget_type_chat
    WidgetType.MAP -> R.string.widget_type_map
    WidgetType.SNAPSHOT -> R.string.widget_type_snapshot
    WidgetType.EMOTE_COMBO -> R.string.widget_type_combo
    WidgetType.POLL -> R.string.widget_type_poll
    WidgetType.BINGO -> R.string.widget_type_bingo
    WidgetType.WHEEL -> R.string.widget_type_wheel
}

internal fun selectedWidgetId(selected: MutableState<String?>): String? = selected.value

internal fun setSelectedWidgetId(selected: MutableState<String?>, id: String?) {
    selected.value = id
}

internal fun widgetSelectAction(w: Widget, selected: MutableState<String?>): () -> Unit =
    WidgetsWidgetsPanelListBlockClosure3x1x1x1x1x2x1x1(w, selected)

internal fun widgetToggleAction(widgets: WidgetEngine): (Widget) -> Unit =
    WidgetsWidgetsPanelListBlockClosure3x1x1x1x1x2x2x1(widgets)

internal fun widgetConfigureAction(widgets: WidgetEngine, w: Widget, selected: MutableState<String?>): () -> Unit =
    WidgetsWidgetsPanelListBlockClosure3x1x1x1x1x2x3x1(widgets, w, selected)

/** Widgets that reveal where the streamer is. */
private val LOCATION_TYPES = setOf(WidgetType.LOCATION, WidgetType.MAP)

/** Widgets drawn from pictures or their own colours: no text/background colour choice. */
private val NO_COLOR_TYPES = setOf(WidgetType.IMAGE, WidgetType.SLIDESHOW, WidgetType.SCOREBOARD, WidgetType.SNAPSHOT, WidgetType.QR)

fun widgetDescRes(type: WidgetType): Int = when (type) {
    WidgetType.TEXT -> R.string.widget_desc_text
    WidgetType.COUNTDOWN -> R.string.widget_desc_countdown
    WidgetType.UPTIME -> R.string.widget_desc_uptime
    WidgetType.GOAL -> R.string.widget_desc_goal
    WidgetType.LATEST -> R.string.widget_desc_latest
    WidgetType.VIEWERS -> R.string.widget_desc_viewers
    WidgetType.LOCATION -> R.string.widget_desc_location
    WidgetType.QR -> R.string.widget_desc_qr
    WidgetType.IMAGE -> R.string.widget_desc_image
    WidgetType.SLIDESHOW -> R.string.widget_desc_slideshow
    WidgetType.POMODORO -> R.string.widget_desc_pomodoro
    WidgetType.SCOREBOARD -> R.string.widget_desc_scoreboard
    WidgetType.CHAT -> R.string.widget_desc_chat
    WidgetType.MAP -> R.string.widget_desc_map
    WidgetType.SNAPSHOT -> R.string.widget_desc_snapshot
    WidgetType.EMOTE_COMBO -> R.string.widget_desc_combo
    WidgetType.POLL -> R.string.widget_desc_poll
    WidgetType.BINGO -> R.string.widget_desc_bingo
    WidgetType.WHEEL -> R.string.widget_desc_wheel
}

/** The help line under a widget's settings, where the type has one. */
private fun helpRes(type: WidgetType): Int? = when (type) {
    WidgetType.GOAL -> R.string.widget_goal_help
    WidgetType.CHAT -> R.string.widget_chat_help
    WidgetType.VIEWERS -> R.string.widget_viewers_help
    WidgetType.POMODORO -> R.string.widget_pomodoro_help
    WidgetType.IMAGE -> R.string.widget_image_help
    WidgetType.SLIDESHOW -> R.string.widget_slideshow_help
    WidgetType.BINGO -> R.string.widget_bingo_help
    WidgetType.WHEEL -> R.string.widget_wheel_help
    WidgetType.SNAPSHOT -> R.string.widget_snapshot_help
    else -> null
}

/** The widgets editor: preview, the list of widgets, adding by type and from the gallery. */
@Composable
fun WidgetsPanel(
    widgets: WidgetEngine,
    settings: SettingsStore,
    live: State<Boolean>,
    locationGranted: MutableState<Boolean>,
    coarseOnly: MutableState<Boolean>,
    requestLocation: () -> Unit,
    onClose: () -> Unit,
    gallery: Gallery = Gallery(emptyList(), emptyList()),
    takeSnapshot: () -> Unit = {},
) {
    val ctx = LocalContext.current
    val items by widgets.widgets.collectAsState()
    val selected = remember { mutableStateOf<String?>(null) }
    val adding = remember { mutableStateOf(false) }
    val showGallery = remember { mutableStateOf(false) }
    DisposableEffect(widgets) {
        widgets.setPreviewWanted(true)
        WidgetsWidgetsPanelLambdaInlinedOnDisposeClosure21x0x1(widgets)
    }
    Column(Modifier.fillMaxSize().background(OneTap.colors.bg).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.widgets_title), color = getWText(), fontSize = 20.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, stringResource(R.string.widget_close), tint = getWDim()) }
        }
        WidgetPreview(widgets, { selected.value = it }) { id, dx, dy ->
            items.firstOrNull { it.id == id }?.let {
                widgets.update(it.copy(x = (it.x + dx).coerceIn(0f, 1f), y = (it.y + dy).coerceIn(0f, 1f)))
            }
        }
        Text(stringResource(R.string.widgets_preview_hint), color = getWDim(), fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 6.dp)) {
            Button(onClick = { adding.value = true }) { Text(stringResource(R.string.widgets_add)) }
            OutlinedButton(onClick = { showGallery.value = true }) { Text(stringResource(R.string.widgets_gallery)) }
        }
        if (items.isEmpty()) Text(stringResource(R.string.widgets_empty), color = getWDim(), fontSize = 13.sp)
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(items.size, key = { items[it].id }) { index ->
                WidgetsPanelItem(index, items, widgets, requestLocation, selected, live, locationGranted, coarseOnly, takeSnapshot)
            }
        }
    }
    if (adding.value) {
        AlertDialog(
            onDismissRequest = { adding.value = false },
            confirmButton = { TextButton(onClick = { adding.value = false }) { Text(stringResource(R.string.widget_close)) } },
            title = { Text(stringResource(R.string.widgets_add)) },
            text = {
                LazyColumn {
                    items(WidgetType.entries.size) { i ->
                        val type = WidgetType.entries[i]
                        Row(
                            Modifier.fillMaxWidth().clickable {
                                // At most MAX_MAP_WIDGETS maps: each one loads its own tiles.
                                if (type == WidgetType.MAP && items.count { it.type == WidgetType.MAP } >= Widget.MAX_MAP_WIDGETS) {
                                    Toast.makeText(ctx, ctx.getString(R.string.widget_map_max), Toast.LENGTH_SHORT).show()
                                    return@clickable
                                }
                                val w = Widget.template(type).let {
                                    // The wheel's starter options in the user's language.
                                    if (type != WidgetType.WHEEL) it else it.copy(options = listOf(R.string.widget_wheel_yes,
                                        R.string.widget_wheel_no, R.string.widget_wheel_later, R.string.widget_wheel_again).map(ctx::getString))
                                }
                                widgets.add(w)
                                selected.value = w.id
                                adding.value = false
                            }.padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(widgetIcon(type), null, tint = getWAccent())
                            Spacer(Modifier.width(10.dp))
                            Column {
                                Text(stringResource(widgetNameRes(type)), color = getWText())
                                Text(stringResource(widgetDescRes(type)), color = getWDim(), fontSize = 12.sp)
                            }
                        }
                    }
                }
            },
        )
    }
    if (showGallery.value) {
        GalleryDialog(
            gallery, settings.twitchChannel,
            onAddSet = { set ->
                widgets.addAll(set.widgets)
                Toast.makeText(ctx, ctx.getString(R.string.gallery_added), Toast.LENGTH_SHORT).show()
                showGallery.value = false
            },
            onApplyWeb = { web ->
                settings.webOverlayUrl = web.url.replace("{channel}", settings.twitchChannel)
                settings.webOverlayEnabled = true
                Toast.makeText(ctx, ctx.getString(R.string.gallery_web_applied), Toast.LENGTH_SHORT).show()
                showGallery.value = false
            },
            onDismiss = { showGallery.value = false },
        )
    }
}

/** The live overlay preview; a widget's box can be tapped to select it and dragged to move it. */
@Composable
private fun WidgetPreview(widgets: WidgetEngine, onSelect: (String) -> Unit, onMove: (String, Float, Float) -> Unit) {
    val bmp by widgets.preview.collectAsState()
    val boxes by widgets.boxes.collectAsState()
    val b = bmp ?: return
    BoxWithConstraints(Modifier.fillMaxWidth().aspectRatio(b.width.toFloat() / b.height).background(Color.Black)) {
        val density = LocalDensity.current
        val frameW = with(density) { maxWidth.toPx() }
        val frameH = with(density) { maxHeight.toPx() }
        val k = frameW / b.width
        Image(b.asImageBitmap(), null, Modifier.fillMaxSize())
        for (box in boxes.filterIsInstance<WidgetBox>()) {
            Box(
                Modifier.offset(with(density) { (box.rect.left * k).toDp() }, with(density) { (box.rect.top * k).toDp() })
                    .size(with(density) { (box.rect.width() * k).toDp() }, with(density) { (box.rect.height() * k).toDp() })
                    .border(1.dp, getWAccent().copy(alpha = 0.6f))
                    .pointerInput(box.id, WidgetsWidgetPreviewClosure1x3x4x4x1(onSelect, box, onMove, frameW, frameH)),
            )
        }
    }
}

/** One widget: name, on/off and delete; when selected, its settings. */
@Composable
fun WidgetRow(
    w: Widget,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onChange: (Widget) -> Unit,
    onDelete: () -> Unit,
    widgets: WidgetEngine,
    live: Boolean,
    locationGranted: Boolean,
    requestLocation: () -> Unit,
    coarseOnly: Boolean,
    takeSnapshot: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().background(getWPanel(), RoundedCornerShape(10.dp))
            .clickable(onClick = onSelect).padding(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(widgetIcon(w.type), null, tint = getWAccent(), modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(10.dp))
            Text(stringResource(widgetNameRes(w.type)), color = getWText(), fontSize = 15.sp, modifier = Modifier.weight(1f))
            Switch(checked = w.enabled, onCheckedChange = { onChange(w.copy(enabled = it)) })
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, stringResource(R.string.widget_delete), tint = getWDim()) }
        }
        if (w.type in LOCATION_TYPES) {
            // Location widgets show where the streamer is: they need the permission, the map a precise one.
            if (!locationGranted || (w.type == WidgetType.MAP && coarseOnly)) {
                TextButton(onClick = requestLocation) {
                    Text(stringResource(if (locationGranted) R.string.widget_needs_precise_location else R.string.widget_needs_location))
                }
            } else if (live && w.enabled) {
                Text(stringResource(R.string.widget_location_warn), color = OneTap.colors.warn, fontSize = 12.sp)
            }
        }
        if (isSelected) WidgetEditor(w, onChange, widgets, locationGranted, requestLocation, takeSnapshot)
    }
}

@Composable
private fun WidgetEditor(
    w: Widget,
    onChange: (Widget) -> Unit,
    widgets: WidgetEngine,
    locationGranted: Boolean,
    requestLocation: () -> Unit,
    takeSnapshot: () -> Unit,
) {
    val ctx = LocalContext.current
    val liveState by widgets.live.collectAsState()
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val n = WidgetImages.add(ctx, w.id, uri)
            if (n > 0) onChange(w.copy(imageCount = n))
        }
    }
    Column(Modifier.padding(top = 6.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        when (w.type) {
            WidgetType.TEXT -> TextWidgetControls(w, onChange, widgets)
            WidgetType.SCOREBOARD -> ScoreboardControls(w, onChange)
            WidgetType.POLL -> PollControls(w, onChange, liveState.polls[w.id]?.toIntArray(),
                { widgets.startPoll(w.id) }, { widgets.stopPoll(w.id) }, { widgets.resetPoll(w.id) })
            WidgetType.EMOTE_COMBO -> ComboControls(w, onChange)
            WidgetType.CHAT -> ChatControls(w, onChange)
            WidgetType.LATEST -> LatestControls(w, onChange)
            WidgetType.SNAPSHOT -> SnapshotControls(w, onChange, takeSnapshot)
            WidgetType.WHEEL -> WheelControls(w, onChange, { widgets.spinWheel(w.id) },
                { onChange(WheelMath.shuffle(w)) }, widgets.wheelWinner(w.id))
            WidgetType.BINGO -> BingoControls(w, onChange, { i ->
                val checks = w.checks.toMutableList().apply { while (size <= i) add(false) }
                checks[i] = !checks[i]
                onChange(w.copy(checks = checks))
            }, { onChange(w.copy(checks = emptyList())) })
            WidgetType.MAP -> MapWidgetControls(w, onChange, null, requestLocation, !locationGranted)
            WidgetType.IMAGE, WidgetType.SLIDESHOW -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { pick.launch("image/*") }) { Text(stringResource(R.string.widget_image_add)) }
                Text(stringResource(R.string.widget_image_count) + ": ${w.imageCount}", color = getWDim(),
                    modifier = Modifier.align(Alignment.CenterVertically))
            }
            else -> TextField(w.text, { onChange(w.copy(text = it)) }, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.widget_text_label)) })
        }
        when (w.type) {
            WidgetType.GOAL -> GoalControls(w, onChange)
            WidgetType.COUNTDOWN, WidgetType.POMODORO -> TimerWidgetControls(w, onChange)
            WidgetType.SLIDESHOW -> SlideshowControls(w, onChange)
            WidgetType.MAP -> {
                Text(stringResource(R.string.widget_map_width), color = getWDim(), fontSize = 12.sp)
                Slider(w.widthFrac, { onChange(w.copy(widthFrac = it)) }, valueRange = 0.15f..0.95f)
            }
            else -> {}
        }
        if (w.type !in NO_COLOR_TYPES) ColorControls(w, onChange)
        helpRes(w.type)?.let { Text(stringResource(it), color = getWDim(), fontSize = 12.sp) }
        Text(stringResource(R.string.widget_scale), color = getWDim(), fontSize = 12.sp)
        Slider(w.scale, { onChange(w.copy(scale = it)) }, valueRange = 0.5f..3f)
    }
}

/** Template sets and web overlays to apply; web overlays need the channel name. */
@Composable
fun GalleryDialog(
    gallery: Gallery,
    channelName: String,
    onAddSet: (GallerySet) -> Unit,
    onApplyWeb: (GalleryWeb) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.widget_close)) } },
        title = { Text(stringResource(R.string.widgets_gallery)) },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item { Text(stringResource(R.string.gallery_help), color = getWDim(), fontSize = 12.sp) }
                item { Text(stringResource(R.string.gallery_sets), color = getWText(), fontWeight = FontWeight.Bold) }
                items(gallery.sets.size, key = { gallery.sets[it].id }) { i ->
                    WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x4(gallery.sets, onAddSet)(this, i)
                }
                item { Text(stringResource(R.string.gallery_web), color = getWText(), fontWeight = FontWeight.Bold) }
                if (channelName.isBlank()) item {
                    Text(stringResource(R.string.gallery_web_needs_channel), color = getWDim(), fontSize = 12.sp)
                }
                items(gallery.web.size) { i ->
                    WidgetsGalleryDialogLambdaInlinedItemsDefaultClosure5x0x0x8(gallery.web, channelName, onApplyWeb)(this, i)
                }
            }
        },
    )
}
