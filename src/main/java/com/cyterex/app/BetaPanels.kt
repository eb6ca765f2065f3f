/*
 * Draws the app's Compose panels: the bottom tab bar, a shared panel frame, a live dashboard, the
 * stream destinations list, and a collapsible scene bar with its editor dialog. DashboardPanel
 * keeps two polling loops, one for device and clock readings every 2 s and one for viewer counts
 * every 30 s while live, and turns StreamEngine stats and those readings into labelled tiles in
 * one grid. SceneBar owns a SceneStore and reloads its scene list after every add, update or
 * delete. Each interaction bumps a counter that restarts a 5 s collapse timer, and the timer is
 * held off while the editor is open. SceneEditor keeps its own copies of the scene fields and
 * hands back the edited copy only through its callbacks.
 */
package com.cyterex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay

// ── Theme colour shortcuts ───────────────────────────────────────────────

val pBg: Color
    /**
     * Each shortcut is a composable getter, so it reads OneTap.colors again at every access and
     * can only be used during composition, not from click handlers or plain functions.
     */
    @Composable get() = OneTap.colors.bg

val pDim: Color
    @Composable get() = OneTap.colors.dim

val pLive: Color
    @Composable get() = OneTap.colors.live

val pOk: Color
    @Composable get() = OneTap.colors.ok

val pOnAccent: Color
    @Composable get() = OneTap.colors.onAccent

val pPanel: Color
    @Composable get() = OneTap.colors.panel

val pScrimText: Color
    @Composable get() = OneTap.colors.scrimText

val pText: Color
    @Composable get() = OneTap.colors.text

val pWarn: Color
    @Composable get() = OneTap.colors.warn

/**
 * Uses Mbps from 1000 kbps upward with one decimal, so 1500 gives "1.5 Mbps" and 999 gives "999
 * kbps". The division is by 1000, not 1024.
 */
private fun fmtKbps(kbps: Long): String =
    if (kbps >= 1000) "%.1f Mbps".format(kbps / 1000f) else "$kbps kbps"

/** Bottom navigation bar. */
@Composable
fun AppBottomNav(
    current: AppTab,
    onSelect: (AppTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The container is drawn at 92% opacity so that content behind the bar shows faintly. Each of
    // the five items is marked selected only when current equals its tab, and a tap just reports
    // that tab through onSelect; the caller owns the current tab.
    NavigationBar(modifier = modifier, containerColor = pBg.copy(alpha = 0.92f)) {
        NavigationBarItem(
            selected = current == AppTab.DASHBOARD,
            onClick = { onSelect(AppTab.DASHBOARD) },
            icon = ComposableSingletons.BetaPanels.dashboardIcon,
            label = ComposableSingletons.BetaPanels.tabDashboardLabel,
        )
        NavigationBarItem(
            selected = current == AppTab.CAMERA,
            onClick = { onSelect(AppTab.CAMERA) },
            icon = ComposableSingletons.BetaPanels.cameraIcon,
            label = ComposableSingletons.BetaPanels.tabCameraLabel,
        )
        NavigationBarItem(
            selected = current == AppTab.STREAM,
            onClick = { onSelect(AppTab.STREAM) },
            icon = ComposableSingletons.BetaPanels.sensorsIcon,
            label = ComposableSingletons.BetaPanels.tabStreamLabel,
        )
        NavigationBarItem(
            selected = current == AppTab.RECORDINGS,
            onClick = { onSelect(AppTab.RECORDINGS) },
            icon = ComposableSingletons.BetaPanels.videoLibraryIcon,
            label = ComposableSingletons.BetaPanels.tabRecordingsLabel,
        )
        NavigationBarItem(
            selected = current == AppTab.SETTINGS,
            onClick = { onSelect(AppTab.SETTINGS) },
            icon = ComposableSingletons.BetaPanels.settingsTabIcon,
            label = ComposableSingletons.BetaPanels.tabSettingsLabel,
        )
    }
}

/** Full-screen panel with a title row and a content column. */
@Composable
fun PanelScaffold(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The 96 dp bottom padding (80 + 16) matches the Material 3 navigation bar height plus a
    // margin, so a panel's last row is not drawn under a bar of that height. The status and
    // navigation bar insets are applied before this padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pBg)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 80.dp + 16.dp),
    ) {
        // The 196 dp end padding keeps the title out of the right part of the row, and a long
        // title wraps or clips within the remaining width instead of running into that area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .padding(end = 196.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(title, color = pText, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(8.dp))
        content()
    }
}

// ── Dashboard — live at-a-glance overview ────────────────────────────────

/** One dashboard value cell. */
@Composable
internal fun DashTile(tile: Tile) {
    // Shows the label small and dimmed above the value in the tile's own colour. The cell takes
    // its width from the grid that places it.
    Column(
        modifier = Modifier
            .background(pPanel, RoundedCornerShape(14.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        Text(tile.label, color = pDim, fontSize = 12.sp, letterSpacing = 0.4.sp)
        Spacer(Modifier.height(6.dp))
        Text(tile.value, color = tile.color, fontSize = 21.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Shows live stream and device readings as tiles. Recomposition is driven by three sources: the
 * engine stats flow, a 2 s device poll that also advances the clock used for uptime, and a 30 s
 * viewer poll that runs only while live.
 */
@Composable
fun DashboardPanel(engine: StreamEngine, monitor: DeviceMonitor) {
    // Every stats emission recomposes the panel, and state, health, bitrate, recording and slots
    // all come from this one value.
    val s by engine.stats.collectAsState()
    var snap by remember { mutableStateOf<DeviceMonitor.Snapshot?>(null) }
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // The loop has no exit condition and ends only when the panel leaves composition and the
    // effect is cancelled. Until the first snapshot arrives, snap is null and the device section
    // stays empty. Because nowMs changes only here, the uptime tile advances in 2 s steps.
    LaunchedEffect(Unit) {
        while (true) { snap = monitor.snapshot(); nowMs = System.currentTimeMillis(); delay(2_000) }
    }

    // Viewer counts (Twitch, YouTube when signed in) are polled only while live.
    val live = s.state == StreamState.LIVE
    val vcCtx = LocalContext.current
    var twitchViewers by remember { mutableStateOf<Int?>(null) }
    var ytViewers by remember { mutableStateOf<Int?>(null) }
    // Keyed on live, so the effect restarts whenever the stream goes live or stops. Going idle
    // clears both counts, which removes their tiles. While live, a platform is polled only if it
    // is signed in, so a count stays null and its tile hidden until it has been fetched once.
    LaunchedEffect(live) {
        if (!live) { twitchViewers = null; ytViewers = null; return@LaunchedEffect }
        val twitch = TwitchAuth(vcCtx)
        val yt = YouTubeAuth(vcCtx)
        while (true) {
            if (twitch.isLoggedIn()) twitchViewers = twitch.fetchViewerCount()
            if (yt.isLoggedIn) ytViewers = yt.fetchViewerCount()
            delay(30_000) // every 30s
        }
    }

    val status = when (s.state) {
        StreamState.LIVE -> stringResource(R.string.dash_live)
        StreamState.CONNECTING, StreamState.RETRYING -> stringResource(R.string.status_connecting)
        else -> stringResource(R.string.dash_idle)
    }
    val dash = "—"
    // Uptime is shown only when live and a start time is set; otherwise the dash. For example, 3
    // 725 000 ms since start gives t = 3725 s, which is formatted as "1:02:05". Hours are not
    // wrapped at 24.
    val uptime = if (live && s.startedAtMs > 0) {
        val t = (nowMs - s.startedAtMs) / 1000
        "%d:%02d:%02d".format(t / 3600, (t % 3600) / 60, t % 60)
    } else dash

    // Stream tiles appear in a fixed order: status, health, bitrate and uptime always, then the
    // Twitch count, the YouTube count and the recording marker, each only when present.
    val tiles = buildList {
        // ── Stream tiles ──
        add(Tile(stringResource(R.string.dash_status), status, if (live) pLive else pDim))
        // Health is coloured by band: 80 and above uses ok, 50–79 uses warn, and anything lower
        // uses the live colour. When not live the score is replaced by the dash in dim colour.
        add(Tile(stringResource(R.string.dash_health), if (live) s.healthScore.toString() else dash,
            when {
                !live -> pDim
                s.healthScore >= 80 -> pOk
                s.healthScore >= 50 -> pWarn
                else -> pLive
            }))
        // Both rates are in kbps and divided by 1000, so current 2500 and target 4000 show "2.5 /
        // 4.0 Mbps". The tile turns warn only when live and the engine reports congestion.
        add(Tile(stringResource(R.string.dash_bitrate), if (live) "%.1f / %.1f Mbps".format(s.currentBitrateKbps / 1000f, s.targetBitrateKbps / 1000f) else dash,
            if (live && s.congestion) pWarn else pText))
        add(Tile(stringResource(R.string.dash_uptime), uptime, pText))
        twitchViewers?.let { add(Tile(stringResource(R.string.dash_viewers_twitch), it.toString(), Color(0xFF9146FF))) }
        ytViewers?.let { add(Tile(stringResource(R.string.dash_viewers_youtube), it.toString(), Color(0xFFFF0000))) }
        // Local recording indicator.
        if (s.recording) add(Tile(stringResource(R.string.dash_recording), "● REC", pLive))
    }

    val deviceTiles = buildList {
        // ── Device-health tiles (polled from DeviceMonitor) ──
        snap?.let { sn ->
            val pct = sn.batteryPct
            // A percentage outside 0..100 is treated as unknown and shows the dash. From 0 to 19 %
            // the value is drawn in the live colour, and " ⚡" is appended while charging.
            add(Tile(stringResource(R.string.dash_battery), if (pct in 0..100) "$pct%" + (if (sn.charging) " ⚡" else "") else dash,
                if (pct in 0..19) pLive else pText))
            // A NaN temperature shows the dash. Colour follows the engine's throttle flag or the
            // thermal status: 3 and above, or throttling, uses live; 1–2 uses warn; anything else
            // uses plain text.
            add(Tile(stringResource(R.string.dash_temp), if (!sn.batteryTempC.isNaN()) "%.1f °C".format(sn.batteryTempC) else dash,
                when {
                    s.thermalThrottle || sn.thermalStatus >= 3 -> pLive
                    sn.thermalStatus in 1..2 -> pWarn
                    else -> pText
                }))
            // Negative values for CPU and free storage, and a non-positive total RAM, are treated
            // as unknown and show the dash. Network rates are always printed as given.
            add(Tile(stringResource(R.string.dash_cpu), if (sn.appCpuPct >= 0) "${sn.appCpuPct}%" else dash, pText))
            add(Tile(stringResource(R.string.dash_ram), if (sn.totalRamMb > 0) "${sn.usedRamMb} MB" else dash, pText))
            add(Tile(stringResource(R.string.dash_net), "↑%d ↓%d kbps".format(sn.netUpKbps, sn.netDownKbps), pText))
            // Free storage from 0 to 2 GB inclusive is drawn in warn.
            add(Tile(stringResource(R.string.dash_storage), if (sn.storageFreeGb >= 0) "%.1f GB".format(sn.storageFreeGb) else dash,
                if (sn.storageFreeGb in 0f..2f) pWarn else pText))
        }
    }

    PanelScaffold(stringResource(R.string.tab_dashboard)) {
        // The adaptive grid fits as many columns of at least 150 dp as the width allows. The
        // section headings take a whole line through maxLineSpan, so tiles always start on a fresh
        // row under each heading.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletons.BetaPanels.dashGroupStreamHeading)
            items(tiles) { tile -> DashTile(tile) }
            // One cell per engine slot is added after the stream tiles, and only when the engine
            // reports slots.
            if (s.slots.isNotEmpty()) {
                items(s.slots.size) { i ->
                    BetaPanelsDashboardPanelLambdaInlinedItemsDefaultClosure17x0x0x10(s.slots)(this, i)
                }
            }
            // The device heading and tiles are added together, so the heading never appears before
            // the first snapshot has filled deviceTiles.
            if (deviceTiles.isNotEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletons.BetaPanels.dashGroupDeviceHeading)
                items(deviceTiles) { tile -> DashTile(tile) }
            }
        }
    }
}

// ── Stream panel — destinations and widget entry ─────────────────────────

@Composable
fun StreamPanel(
    settings: SettingsStore,
    onOpenSettings: () -> Unit,
    onOpenWidgets: () -> Unit,
    onAddDestination: () -> Unit = {},
) {
    // The list is filled once from settings on first composition. Changes made to the stored
    // destinations afterwards do not show here until the panel is composed anew.
    val destList = remember { mutableStateListOf<Destination>().also { it += settings.destinations() } }

    PanelScaffold(stringResource(R.string.stream_panel_title)) {
        Text(
            stringResource(R.string.stream_panel_help), color = pDim, fontSize = 13.5.sp,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(pPanel, RoundedCornerShape(12.dp))
                .clickable(onClick = onOpenWidgets)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Widgets, contentDescription = null, tint = pOk)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.widgets_open), color = pText, fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    stringResource(R.string.widgets_tagline), color = pDim, fontSize = 12.sp,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // Two columns in landscape, one in portrait.
        val configuration = LocalConfiguration.current
        // The orientation test compares the current screen width and height in dp: wider than tall
        // gives two columns, and a square or taller screen gives one.
        val columns = if (configuration.screenWidthDp > configuration.screenHeightDp) 2 else 1
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by destination id, and lazy grids require keys to be unique, so two
            // destinations with the same id would fail here. Each row shows only the id as text.
            items(destList, key = { it.id }) { dest ->
                Text(
                    dest.id.toString(), color = pText, fontSize = 14.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(pPanel, RoundedCornerShape(12.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                )
            }
        }
        // The button only forwards the click; nothing in this panel adds to destList itself.
        OutlinedButton(onClick = onAddDestination, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.dest_add))
        }
        TextButton(onClick = onOpenSettings, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.BetaPanels.streamOpenSettingsLabel)
    }
}

// ── Scene bar — collapsible, activate/edit lifecycle ─────────────────────

@Composable
fun SceneBar(
    engine: StreamEngine,
    settings: SettingsStore,
    modifier: Modifier = Modifier,
    /** Collapse back to the compact bar after 5 s without interaction. */
    autoCollapse: Boolean = true,
    /** Called with the scene id when the editor's effects row is tapped. */
    onSelect: ((String) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Both the store and the scene list are remembered for the life of this composable. The list
    // is a snapshot that must be reassigned from sceneStore.scenes() after every store change, or
    // the bar keeps showing stale scenes.
    val sceneStore = remember { SceneStore(context) }
    val scenes = remember { mutableStateOf(sceneStore.scenes()) }
    // The active id comes from a flow on SceneStore rather than from this instance, so changes to
    // it from elsewhere still update the highlight and the collapsed label.
    val activeId by SceneStore.activeFlow.collectAsState()
    // Holds the scene whose editor dialog is open, and null means no dialog. Every editor callback
    // sets it back to null, which closes the dialog and, because editing is a key of the collapse
    // effect, lets the 5 s timer run again.
    val editing = remember { mutableStateOf<Scene?>(null) }
    val expanded = remember { mutableStateOf(true) }
    // Bumped on every interaction so the auto-collapse timer restarts.
    val interactionTick = remember { mutableStateOf(0) }

    // Auto-collapse after 5s idle — but not when the editor is open.
    LaunchedEffect(interactionTick.value, expanded.value, editing.value, autoCollapse) {
        // Any change to a key cancels a pending delay and starts over. Each bump of
        // interactionTick therefore gives a fresh 5 s, and opening the editor stops the countdown
        // until it closes. With autoCollapse off the bar stays as it is.
        if (autoCollapse && expanded.value && editing.value == null) {
            delay(5_000)
            expanded.value = false
        }
    }

    // Scene editor dialog.
    editing.value?.let { scene ->
        SceneEditor(
            scene = scene,
            onSceneChange = { updated ->
                val stored = sceneStore.find(scene.id)
                // Effects and privacy are edited elsewhere; keep the stored ones.
                sceneStore.update(
                    if (stored != null) updated.copy(effects = stored.effects, privacy = stored.privacy) else updated
                )
                scenes.value = sceneStore.scenes()
                editing.value = null
            },
            onDelete = {
                sceneStore.delete(scene.id)
                scenes.value = sceneStore.scenes()
                if (activeId == scene.id) sceneStore.activeId = null
                editing.value = null
            },
            onDismiss = { editing.value = null },
            onEffects = onSelect?.let { select ->
                {
                    // The effects callback is built only when onSelect is given, and otherwise the
                    // editor hides its effects row. It closes the dialog first and then passes the
                    // scene id outward.
                    editing.value = null
                    select(scene.id)
                }
            },
        )
    }

    // The collapsed form shows the active scene's name, or a generic label when no stored scene
    // matches activeId. A tap expands the bar and bumps the tick so the timer restarts.
    if (!expanded.value) {
        // Compact collapsed bar
        val active = scenes.value.firstOrNull { it.id == activeId }
        Row(
            modifier = modifier
                .background(OneTap.colors.scrim(0.88f), RoundedCornerShape(20.dp))
                .clickable {
                    expanded.value = true
                    interactionTick.value++
                }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Filled.Layers, contentDescription = null,
                modifier = Modifier.size(15.dp), tint = pDim,
            )
            Text(
                active?.name ?: stringResource(R.string.scenes_label),
                color = pScrimText.copy(alpha = 0.85f), fontSize = 13.sp, fontWeight = FontWeight.Medium,
            )
        }
        // This early return means the expanded list below is never composed while collapsed.
        return
    }

    // Expanded: horizontal scrollable scene list with an add button first.
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            Row(
                modifier = Modifier
                    .background(OneTap.colors.scrim(0.88f), RoundedCornerShape(20.dp))
                    .clickable {
                        // The new scene captures the engine's current camera, dual-camera, PIP
                        // shape and mute state and the current overlay and chat settings. Its id
                        // is "s" plus the last six digits of the current millisecond time, so a
                        // time ending in 123456 gives "s123456". The name counts from the list
                        // size, so with 3 scenes it is "Scene 4".
                        val newScene = Scene(
                            id = "s" + System.currentTimeMillis().toString().takeLast(6),
                            name = "Scene ${scenes.value.size + 1}",
                            frontFullscreen = engine.isFrontCamera,
                            dualCamera = engine.dualCamMode,
                            pipShape = engine.dualShape(),
                            muted = engine.isMuted,
                            overlayClock = settings.overlayClock,
                            overlayStatus = settings.overlayStatus,
                            overlaySpeed = settings.overlaySpeed,
                            overlayLogo = settings.overlayLogo,
                            showChat = settings.chatEnabled,
                        )
                        // The scene is stored before the editor opens, so dismissing the dialog
                        // still leaves it in the list with its captured values.
                        sceneStore.add(newScene)
                        scenes.value = sceneStore.scenes()
                        editing.value = newScene
                        interactionTick.value++
                    }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Filled.Add, contentDescription = null,
                    modifier = Modifier.size(16.dp), tint = pOk,
                )
            }
        }
        // Scene chips follow the add button and are keyed by id. The active chip gets the ok
        // background with on-accent text and icon, and all others get the scrim background.
        items(scenes.value, key = { it.id }) { scene ->
            val isActive = scene.id == activeId
            Row(
                modifier = Modifier
                    .background(
                        if (isActive) pOk else OneTap.colors.scrim(0.88f),
                        RoundedCornerShape(20.dp),
                    )
                    .clickable(onClick = BetaPanelsSceneBarClosure6x1x3x2x1(scene, engine, settings, context, sceneStore, interactionTick))
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    scene.name,
                    color = if (isActive) pOnAccent else pScrimText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
                // The edit icon has its own click handler inside the clickable row, so a tap on
                // the icon is handled here instead of by the row's activate handler.
                Icon(
                    Icons.Filled.Edit, contentDescription = null,
                    tint = if (isActive) pOnAccent else pDim,
                    modifier = Modifier
                        .size(14.dp)
                        .clickable(onClick = BetaPanelsSceneBarClosure6x1x3x1x1(scene, editing, interactionTick)),
                )
            }
        }
    }
}

// ── Scene editor ─────────────────────────────────────────────────────────

@Composable
private fun SceneEditor(
    scene: Scene,
    onSceneChange: (Scene) -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
    onEffects: (() -> Unit)? = null,
) {
    // Each field is copied into local state once, and changes stay local until onSceneChange
    // receives edited(). Dismissing the dialog drops every edit.
    val name = remember { mutableStateOf(scene.name) }
    val dual = remember { mutableStateOf(scene.dualCamera) }
    val frontFs = remember { mutableStateOf(scene.frontFullscreen) }
    val pip = remember { mutableStateOf(scene.pipShape) }
    val muted = remember { mutableStateOf(scene.muted) }
    val ovClock = remember { mutableStateOf(scene.overlayClock) }
    val ovStatus = remember { mutableStateOf(scene.overlayStatus) }
    val ovSpeed = remember { mutableStateOf(scene.overlaySpeed) }
    val ovLogo = remember { mutableStateOf(scene.overlayLogo) }
    val chat = remember { mutableStateOf(scene.showChat) }

    // The scene with all edits applied; a blank name keeps the old one.
    fun edited(): Scene = scene.copy(
        name = name.value.ifBlank { scene.name },
        frontFullscreen = frontFs.value,
        dualCamera = dual.value,
        pipShape = pip.value,
        muted = muted.value,
        overlayClock = ovClock.value,
        overlayStatus = ovStatus.value,
        overlaySpeed = ovSpeed.value,
        overlayLogo = ovLogo.value,
        showChat = chat.value,
    )

    // Tapping outside or pressing back calls onDismiss, which discards the edits.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = pPanel) {
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .width(300.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    stringResource(R.string.scene_edit), color = pText,
                    fontSize = 17.sp, fontWeight = FontWeight.Bold,
                )

                // Name
                TextField(
                    value = name.value,
                    onValueChange = name.component2(),
                    modifier = Modifier.fillMaxWidth(),
                    label = ComposableSingletons.BetaPanels.sceneNameLabel,
                    singleLine = true,
                )

                // Camera mode
                SceneToggle(
                    label = stringResource(R.string.scene_dual),
                    checked = dual.value,
                    onChecked = dual.component2(),
                )

                // The PIP shape picker shows only in dual-camera mode, and the front-fullscreen
                // toggle only otherwise. edited() still carries both values, so a hidden setting
                // keeps whatever it last held.
                if (dual.value) {
                    // PIP shape picker — 3 shapes.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Shapes are stored as 0, 1 and 2 for box, circle and oval, and the
                        // selected chip is the one whose number equals pip.
                        listOf(
                            Pair(R.string.shape_box, 0),
                            Pair(R.string.shape_circle, 1),
                            Pair(R.string.shape_oval, 2),
                        ).forEach { (labelRes, shape) ->
                            FilterChip(
                                selected = pip.value == shape,
                                onClick = { pip.value = shape },
                                label = { Text(stringResource(labelRes), fontSize = 12.sp) },
                            )
                        }
                    }
                } else {
                    SceneToggle(
                        label = stringResource(R.string.scene_front),
                        checked = frontFs.value,
                        onChecked = frontFs.component2(),
                    )
                }

                // component2() of a MutableState is its setter, so each switch writes straight
                // into its local state.
                SceneToggle(
                    label = stringResource(R.string.scene_mute),
                    checked = muted.value,
                    onChecked = muted.component2(),
                )

                // Overlays
                SceneToggle(
                    label = stringResource(R.string.scene_ov_clock),
                    checked = ovClock.value,
                    onChecked = ovClock.component2(),
                )
                SceneToggle(
                    label = stringResource(R.string.scene_ov_status),
                    checked = ovStatus.value,
                    onChecked = ovStatus.component2(),
                )
                SceneToggle(
                    label = stringResource(R.string.scene_ov_speed),
                    checked = ovSpeed.value,
                    onChecked = ovSpeed.component2(),
                )
                SceneToggle(
                    label = stringResource(R.string.scene_ov_logo),
                    checked = ovLogo.value,
                    onChecked = ovLogo.component2(),
                )
                SceneToggle(
                    label = stringResource(R.string.scene_chat),
                    checked = chat.value,
                    onChecked = chat.component2(),
                )

                // Effects: saves the edits first, then opens the effects editor.
                if (onEffects != null) {
                    // The edited scene is saved first, which also closes the dialog through the
                    // caller, and only then is the effects editor opened. Effects therefore start
                    // from a scene that already holds the unsaved toggles.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 44.dp)
                            .clickable {
                                onSceneChange(edited())
                                onEffects()
                            },
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Filled.AutoAwesome, contentDescription = null,
                            modifier = Modifier.size(20.dp), tint = pDim,
                        )
                        Text(
                            stringResource(R.string.scene_effects), color = pText,
                            fontSize = 14.sp,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }

                Spacer(Modifier.height(6.dp))

                // Actions
                Button(
                    onClick = { onSceneChange(edited()) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    content = ComposableSingletons.BetaPanels.saveLabel,
                )
                // Delete acts at once without asking for confirmation.
                TextButton(onClick = onDelete, modifier = Modifier.fillMaxWidth(), content = ComposableSingletons.BetaPanels.sceneDeleteLabel)
            }
        }
    }
}

/**
 * Shows the label on the left, filling the free width, with the switch at the end of the row.
 * Every change is passed straight to onChecked.
 */
@Composable
private fun SceneToggle(label: String, checked: Boolean, onChecked: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label, color = pText,
            fontSize = 14.sp,
            modifier = Modifier.weight(1f),
        )
        Switch(checked = checked, onCheckedChange = onChecked)
    }
}
