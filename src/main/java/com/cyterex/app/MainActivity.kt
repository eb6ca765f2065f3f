package com.cyterex.app

import android.content.Context
import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.FlashlightOn
import androidx.compose.material.icons.filled.LinkedCamera
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.selection.toggleable
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PictureInPicture
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Delete
import androidx.core.content.FileProvider
import android.text.format.Formatter
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalView
import androidx.core.content.ContextCompat
import java.text.DateFormat
import java.util.Date
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import java.io.File
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.material3.Slider
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import android.view.ViewGroup
import androidx.compose.material3.AlertDialog
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Camera
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onKickCallback(intent)
        val settings = SettingsStore(this)
        ThemeState.load(settings)
        setContent {
            OneTapTheme(ThemeState.mode, ThemeState.accent) {
                var onboarded by remember { mutableStateOf(settings.onboarded) }
                Box(Modifier.fillMaxSize()) {
                    StreamScreen(settings)
                    if (!onboarded) OnboardingOverlay(settings) { settings.onboarded = true; onboarded = true }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onKickCallback(intent)
    }

    // Kick's OAuth redirect: trade the code for tokens, save the Kick destination on with its key, then tell the screens how it went.
    private fun onKickCallback(intent: Intent?) {
        val uri = intent?.data ?: return
        val code = uri.getQueryParameter("code") ?: return
        val state = uri.getQueryParameter("state")
        lifecycleScope.launch {
            val auth = KickAuth(this@MainActivity)
            if (auth.exchangeCode(code, state) != null) {
                auth.fetchStreamKey()?.let { SettingsStore(this@MainActivity).enableDestination("kick", it) }
                KickAuthEvents.bumpSuccess()
            } else KickAuthEvents.bumpError()
        }
    }
}

/** Tells the user a platform's stream key could not be fetched before going live. */
fun keyFetchWarn(ctx: Context, msg: String) {
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(ctx, ctx.getString(R.string.golive_key_failed) + ": " + msg, Toast.LENGTH_LONG).show()
    }
}

@Composable
fun StreamScreen(settings: SettingsStore) {
    val ctx = LocalContext.current
    // One engine for the screen, the bot and the remote: the runtime takes it from EngineHolder.
    val runtime = remember { RemoteRuntime.get(ctx) }
    val engine = runtime.engine
    val gate = remember { createSubscriptionGate(ctx).also { it.connect() } }
    val hasAccessState = gate.subscribed.collectAsState()
    val goLiveFlow = remember { GoLiveFlow(ctx, settings, engine) }
    val stats = engine.stats.collectAsState()
    val scope = rememberCoroutineScope()
    val starting = remember { mutableStateOf(false) }
    val showNoDest = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showPaywall = remember { mutableStateOf(!hasAccessState.value) }
    val showBoard = remember { mutableStateOf(false) }
    val chromeVisible = remember { mutableStateOf(true) }
    val chromePoke = remember { mutableStateOf(0) }

    // Chat: the platforms' sources feed one list that the overlay, TTS, widgets and history read.
    val emotes = remember { EmoteCatalog(ctx) }
    val chat = remember { UnifiedChat().also { it.translator = ChatTranslator(settings) } }
    val chatActions = remember { ChatActions(ctx, settings, chat) { null to null } }
    DisposableEffect(chat, settings.chatEnabled) {
        val starting = scope.launch { chat.start(scope, chatSources(ctx, settings, emotes)) }
        onDispose { starting.cancel(); chat.stop(); chat.translator?.close() }
    }
    DisposableEffect(chatActions) { MainActivityStreamScreenLambdaInlinedOnDisposeClosure132x0x1(chatActions) }

    val tts = remember { TtsReader(ctx, engine.mixer, settings) }
    DisposableEffect(tts) {
        if (settings.ttsEnabled) tts.start()
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure51x0x1(tts)
    }
    val alerts = remember { AlertEngine(streamHealthGate { engine.stats.value }) { settings.alertsEnabled && settings.alertKindEnabled(it) } }
    DisposableEffect(alerts) {
        alerts.start(scope)
        onDispose { alerts.stop(); engine.alertCard = null }
    }
    // The alert on screen is also carded onto the stream; the engine holds the card until it clears.
    val cardColors = OneTap.colors
    LaunchedEffect(alerts, cardColors) {
        alerts.current.collect { a ->
            engine.alertCard = a?.let {
                AlertCard.render(engine.config.width, ctx.getString(alertTitleRes(it.kind)), if (it.detail.isBlank()) it.who else it.who + " · " + it.detail,
                    cardColors.panel.toArgb(), cardColors.text.toArgb(), cardColors.accent.toArgb())
            }
        }
    }
    val widgets = remember { WidgetEngine(ctx, engine).also { it.chatSource = chat } }
    DisposableEffect(widgets) {
        widgets.start(scope)
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure81x0x1(widgets)
    }
    DisposableEffect(widgets) { widgets.emotes = emotes; emotes.loadGlobals(); MainActivityStreamScreenLambdaInlinedOnDisposeClosure161x0x1(widgets) }
    val history = remember { StreamHistoryRecorder(ctx.applicationContext, engine) }
    val historyOpen = remember { mutableStateOf(false) }
    val summary = remember { mutableStateOf<StreamSummary?>(null) }
    DisposableEffect(history) { MainActivityStreamScreenLambdaInlinedOnDisposeClosure203x0x1(history) }
    LaunchedEffect(history) {
        MainActivityStreamScreenInvokeSuspendInlinedMapClosure42x1x1(engine.stats).distinctUntilChanged()
            .collect(MainActivityStreamScreenClosure42x1x2(history, historyOpen, engine, summary))
    }
    summary.value?.let { StreamSummaryDialog(it) { summary.value = null } }
    LaunchedEffect(history) { chat.incoming.collect(MainActivityStreamScreenClosure44x1x1(history)) }
    LaunchedEffect(tts) { chat.incoming.collect { if (settings.ttsEnabled && settings.ttsChat) tts.sayChat(it) } }

    // Every alert goes to the on-screen queue, the goal widgets, history, TTS and the raid guard.
    val raidGuard = remember { RaidChatGuard(ctx) }
    LaunchedEffect(raidGuard) { raidGuard.restoreIfDue() }
    val handleTip: (AlertEvent) -> Unit = { e ->
        alerts.submit(e)
        widgets.onAlert(e)
        history.noteAlert(e.kind)
        if (settings.ttsEnabled && settings.ttsAlerts) tts.sayAlert(ctx.getString(alertTitleRes(e.kind)) + ": " + e.who)
        if (e.kind == AlertKind.RAID) raidGuard.onRaid(scope)
    }
    LaunchedEffect(chat) { chat.events.collect { m -> handleTip(AlertEvent(m.event ?: return@collect, m.user, m.text, m.platform)) } }
    val streamlabs = remember { StreamlabsTips(ctx) }
    val tiltify = remember { TiltifyDonations(ctx) }
    val streamElements = remember { StreamElements(ctx) }
    val webhookTips = remember { WebhookTipsHolder.get(ctx) }
    LaunchedEffect(Unit) {
        // Each event stream is collected before its source starts, so no early event is lost.
        launch(start = CoroutineStart.UNDISPATCHED) { streamlabs.alert.collect(MainActivityStreamScreenClosure25x1x1(handleTip)) }
        launch(start = CoroutineStart.UNDISPATCHED) { tiltify.alert.collect(MainActivityStreamScreenClosure25x1x1(handleTip)) }
        launch(start = CoroutineStart.UNDISPATCHED) { streamElements.alert.collect(MainActivityStreamScreenClosure25x1x1(handleTip)) }
        launch { WebhookTipsHolder.changed.collect { if (webhookTips.enabled) webhookTips.start(this@LaunchedEffect) else webhookTips.stop() } }
        streamlabs.connect(); tiltify.start(); streamElements.connect()
        webhookTips.alerts.collect(MainActivityStreamScreenClosure27x1x1(handleTip))
    }
    val eventSub = remember { TwitchEventsHolder.get(ctx) }
    LaunchedEffect(eventSub) {
        launch { TwitchEventsHolder.changed.collect { if (eventSub.enabled) eventSub.start(this@LaunchedEffect) else eventSub.stop() } }
        eventSub.alerts.collect(MainActivityStreamScreenClosure27x1x1(handleTip))
    }

    // The saved built-in overlays go on the stream from the start, as the settings card's switches put them.
    LaunchedEffect(engine) { applySavedOverlays(ctx, settings, engine) }
    val webOverlay = remember { WebOverlaySource(ctx) }
    DisposableEffect(webOverlay) { MainActivityStreamScreenLambdaInlinedOnDisposeClosure112x0x1(webOverlay) }
    LaunchedEffect(webOverlay, showSettings.value) {
        if (!showSettings.value) MainActivityStreamScreenClosure28x1(settings, webOverlay, engine, null)(this)
    }

    val snapshots = remember {
        SnapshotService(ctx.applicationContext, settings, RemoteSecrets(ctx), { cb -> engine.dispatchSnapshot(3_000, cb) }, { engine.isStreaming },
            history = history)
    }
    val boardStore = remember { BoardStore(ctx) }
    val board = remember {
        BoardRunner(engine, alerts, runtime.obs, { chatActions.send(it) },
            { snapshots.request(SnapshotRequest(SnapshotSource.BUTTON, toGallery = true)) },
            engine.replay?.let { r -> { scope.launch { MainActivityStreamScreenBoardRunnerClosure61x6x1x3x1(r, settings)(this) } } }, scope)
    }

    // The gate re-reads the purchase on every return to the screen (e.g. from the store).
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_RESUME) gate.refresh() }
        lifecycleOwner.lifecycle.addObserver(observer)
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure9x0x1(lifecycleOwner, observer)
    }
    val foreground = { lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }

    val effects = remember { EffectsController(engine, ctx, runtime.scenes, EffectsStore(ctx)) }
    DisposableEffect(effects) {
        effects.start(scope)
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure55x0x1(effects)
    }

    // A remote start or a bot's stop waits on the countdown dialog: its title and the pending answer.
    val countdown = remember { mutableStateOf<Pair<Int, CompletableDeferred<Boolean>>?>(null) }

    // The engine's snapshot source serves the remote's and the widgets' shots.
    val photoSeries = remember { PhotoSeries(ctx.applicationContext, engine, snapshots, settings) }
    DisposableEffect(snapshots) {
        engine.snapshots = snapshots
        snapshots.widgetSink = widgets::showSnapshot
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure198x0x1(photoSeries, snapshots, engine)
    }

    // The bot answers every chat line; it reaches the engine and the screen's parts through its hooks.
    val streamInfo = remember { StreamInfoActions(ctx, settings, chatActions) }
    val botEffects = remember {
        object : BotEffects {
            override fun names() = EffectType.entries.map { it.key }
            override fun set(name: String, enabled: Boolean): Boolean {
                val type = EffectType.entries.firstOrNull { it.key == name.lowercase() } ?: return false
                if (effects.isOn(type) != enabled) effects.toggle(type)
                return true
            }
        }
    }
    val chatBot = remember {
        ChatBotRuntime(ctx, settings, runtime.secrets, ChatBotHooks(
            chatActions = { chatActions }, streamInfo = { streamInfo }, widgets = { widgets }, alerts = { alerts },
            tts = { tts }, onTtsChanged = { if (settings.ttsEnabled) tts.start() else tts.stop() },
            effects = { botEffects }, textVars = { widgets.vars },
            snapshot = { caption ->
                snapshots.request(SnapshotRequest(SnapshotSource.CHAT, caption, toGallery = settings.snapshotToGallery,
                    toWidget = settings.snapshotToWidget, toDiscord = true))
            },
            isStreaming = { engine.isStreaming },
            confirmStop = {
                val request = CompletableDeferred<Boolean>()
                countdown.value = R.string.bot_stream_stop_countdown to request
                try { coroutineScope(MainActivityStreamScreenChatBotClosure1x11x1(request)) } finally { countdown.value = null }
            },
        ))
    }
    DisposableEffect(chatBot) {
        chatBot.start(scope)
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure226x0x1(chatBot)
    }
    LaunchedEffect(chatBot) { chat.incoming.collect { chatBot.onMessage(it) } }

    val webHost = LocalView.current.rootView as ViewGroup
    val blerp = remember { BlerpSource(ctx, engine.mixer, settings) }
    DisposableEffect(blerp) { MainActivityStreamScreenLambdaInlinedOnDisposeClosure75x0x1(blerp) }
    LaunchedEffect(blerp, showSettings.value) {
        if (!showSettings.value) MainActivityStreamScreenClosure14x1(settings, blerp, engine, webHost)(this)
    }

    // While live: the watched platforms' state and viewers.
    val platformWatch = remember { PlatformWatch(ctx) }
    val platformAlert = remember { mutableStateOf<PlatformWatch.Status?>(null) }
    val viewerCounts = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    LaunchedEffect(viewerCounts.value) { history.noteViewers(viewerCounts.value) }
    LaunchedEffect(stats.value.state) {
        MainActivityStreamScreenClosure32x1(platformWatch, settings, stats, platformAlert, engine, viewerCounts)(this)
    }
    // A start from elsewhere (remote, bot) leaves starting set until the engine moves.
    LaunchedEffect(stats.value.state) { if (stats.value.state != StreamState.IDLE) starting.value = false }

    // Remote control: the relay's commands reach this screen through these hooks while it shows.
    // The user's stop, from the button, the remote or the relay.
    val stopLive = remember { MainActivityStreamScreenClosure54x1x4(runtime, engine, settings, ControlPlane(ctx)) }
    val remoteHooks = remember {
        RemoteHooks(
            startStream = MainActivityStreamScreenRemoteHooksClosure1x1(goLiveFlow, hasAccessState, runtime, starting, ctx),
            stopStream = { scope.launch { stopLive() } },
            sendChat = { text -> chatActions.send(text).values.any { it is ApiResult.Ok } },
            reloadOverlay = { webOverlay.reload(settings.webOverlayUrl) },
            obs = { runtime.obs },
            remoteStartAllowed = { settings.remoteStartEnabled },
            isForeground = foreground,
            confirmRemoteStart = {
                val request = CompletableDeferred<Boolean>()
                countdown.value = R.string.remote_start_countdown to request
                try { coroutineScope(MainActivityStreamScreenRemoteHooksClosure1x8x1(request)) == true } finally { countdown.value = null }
            },
        )
    }
    DisposableEffect(remoteHooks) {
        runtime.hooks = remoteHooks
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure183x0x1(runtime, remoteHooks)
    }
    // The relay loop and the OBS link keep running past the screen while a stream is on.
    val obsScope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    val chatStates = chat.sourceStates.collectAsState()
    DisposableEffect(obsScope) {
        obsScope.launch {
            runtime.link.run(
                { engine.stats.value },
                { RemoteLink.StatusContext(ChatSourceState.CONNECTED in chatStates.value.values, viewerCounts.value, runtime.obs.state.value) },
                foreground,
                stopLive,
            )
        }
        MainActivityStreamScreenLambdaInlinedOnDisposeClosure230x0x1(engine, runtime, obsScope)
    }

    LaunchedEffect(engine) { engine.recordEvents.collect(MainActivityStreamScreenClosure48x1x1(ctx)) }

    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .pointerInput(Unit, MainActivityStreamScreenClosure61x5x1(chromeVisible, chromePoke))
    ) {
        val view = LocalView.current
        val tab = remember { mutableStateOf(AppTab.CAMERA) }
        val showWidgets = remember { mutableStateOf(false) }
        val showEffects = remember { mutableStateOf(false) }
        val showObs = remember { mutableStateOf(false) }
        val showInfo = remember { mutableStateOf(false) }
        val showPredef = remember { mutableStateOf(false) }
        val moderating = remember { mutableStateOf<UnifiedMessage?>(null) }
        val reloginDismissed = remember { mutableStateOf(false) }
        val predefStore = remember { PredefinedMessageStore(settings).apply { ensureDefaults(ctx) } }
        val predefSending = remember { mutableStateOf<Set<String>>(emptySet()) }
        val predefLastResult = remember { mutableStateOf<Map<String, SendResult>>(emptyMap()) }
        val streamInfo = remember { StreamInfoActions(ctx, settings, chatActions) }
        val needsRelogin by chatActions.needsRelogin.collectAsState()
        val sendable by chatActions.sendable.collectAsState()
        val locationGranted = remember {
            mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        }
        val coarseOnly = remember {
            mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        }
        val locationAsk = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { r ->
            locationGranted.value = r.values.any { it }
            coarseOnly.value = r[Manifest.permission.ACCESS_FINE_LOCATION] != true
        }
        val state = stats.value.state
        val live = state == StreamState.CONNECTING || state == StreamState.LIVE || state == StreamState.RETRYING
        when (tab.value) {
            AppTab.DASHBOARD -> DashboardPanel(engine, remember { DeviceMonitor(ctx) })
            AppTab.STREAM -> StreamPanel(settings, { showSettings.value = true }, { showWidgets.value = true }, { showSettings.value = true })
            AppTab.RECORDINGS -> RecordingsPanel(history, historyOpen.value, snapshots)
            else -> {
                // The live view: dragging the preview moves the PiP thumbnail in dual-cam mode.
                Box(Modifier.fillMaxSize().pointerInput(engine, MainActivityStreamScreenClosure61x2x1x1(engine, view)))
                // Under the sheet it is left out, so it reads its settings afresh when the sheet closes.
                if (settings.chatEnabled && !showSettings.value) ChatOverlay(settings, chat, emotes) { moderating.value = it }
                alerts.current.collectAsState().value?.let { a ->
                    Column(
                        Modifier.align(Alignment.TopCenter).padding(top = 48.dp)
                            .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(12.dp)).padding(16.dp, 10.dp)
                    ) {
                        Text(stringResource(alertTitleRes(a.kind)), color = Color.White, fontSize = 13.sp)
                        Text(if (a.detail.isBlank()) a.who else a.who + " · " + a.detail, color = Color.White, fontSize = 18.sp)
                    }
                }
                if (chromeVisible.value) {
                    Row(Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                        if (runtime.obs.isConfigured) TextButton(onClick = { showObs.value = true }) { Text(stringResource(R.string.obs_open)) }
                        TextButton(onClick = { showInfo.value = true }, content = ComposableSingletons.BetaPanels.streamInfoTitleLabel)
                        TextButton(onClick = { showBoard.value = true }) { Text(stringResource(R.string.cd_board)) }
                        TextButton(onClick = { showSettings.value = true }) { Text(stringResource(R.string.settings)) }
                    }
                    LiveControls(engine, Modifier.align(Alignment.CenterEnd))
                    LiveStatus(stats.value, platformAlert.value, Modifier.align(Alignment.TopStart))
                    Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 88.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        if (!reloginDismissed.value) ReloginBanner(needsRelogin, { p ->
                            if (p == ChatPlatform.YOUTUBE) scope.launch { MainActivityStreamScreenClosure81x1x1x1(chatActions)(this) }
                            else showSettings.value = true
                        }, { reloginDismissed.value = true })
                        SceneBar(engine, settings, onSelect = { id -> applySceneById(id, engine, settings, ctx, runtime.scenes); showEffects.value = true })
                        engine.replay?.let { r -> if (settings.replayEnabled && live) ReplayControls(r, settings, history) }
                        Button(
                            onClick = {
                                if (live) scope.launch { stopLive() }
                                else if (!starting.value) {
                                    starting.value = true
                                    scope.launch {
                                        MainActivityStreamScreenClosure61x6x23x1x1(goLiveFlow, hasAccessState.value, runtime, engine, ctx, starting, showNoDest, showSettings)(this)
                                        // Without access the gate refuses the start: show the paywall again.
                                        if (!hasAccessState.value) showPaywall.value = true
                                    }
                                }
                            },
                            modifier = Modifier.padding(8.dp),
                        ) { if (live) ComposableSingletons.endStreamButton(this) else Text(stringResource(R.string.go_live)) }
                        // The compose bar once a platform can take a message.
                        if (settings.chatEnabled && sendable.isNotEmpty()) ChatComposeBar(chatActions, predefStore, { showPredef.value = true }, Modifier.fillMaxWidth())
                    }
                }
            }
        }
        AppBottomNav(tab.value, { if (it == AppTab.SETTINGS) showSettings.value = true else tab.value = it }, Modifier.align(Alignment.BottomCenter))
        if (showWidgets.value) WidgetsPanel(widgets, settings, rememberUpdatedState(live), locationGranted, coarseOnly, {
            locationAsk.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }, { showWidgets.value = false }, gallery = remember { loadGallery(ctx) }, takeSnapshot = {
            snapshots.request(SnapshotRequest(SnapshotSource.BUTTON, toGallery = settings.snapshotToGallery, toWidget = true))
        })
        if (showObs.value) Box(Modifier.fillMaxSize().background(OneTap.colors.bg)) { ObsPanel(runtime.obs, settings) { showObs.value = false } }
        if (showInfo.value) Box(Modifier.fillMaxSize().background(OneTap.colors.bg)) { StreamInfoSheet(streamInfo) { showInfo.value = false } }
        if (showPredef.value) Box(Modifier.fillMaxSize().background(OneTap.colors.bg)) {
            PredefinedMessagesSheet(predefStore, predefSending.value, { m ->
                predefSending.value = predefSending.value + m.id
                scope.launch { MainActivityStreamScreenClosure78x1x1(chatActions, m, predefLastResult, predefSending)(this) }
            }, { showPredef.value = false })
        }
        moderating.value?.let { m ->
            Box(Modifier.fillMaxSize().background(OneTap.colors.bg)) { ModerationSheet(m, chatActions) { moderating.value = null } }
        }
        if (showEffects.value) EffectsPanel(effects) { showEffects.value = false }
        if (showBoard.value) StreamBoardSheet(boardStore, board) { showBoard.value = false }
        if (showSettings.value) SettingsSheet(settings, engine, alerts, history, streamlabs, tiltify, streamElements, runtime, chatBot, snapshots, photoSeries, scope, tts) { showSettings.value = false }
        if (showPaywall.value && !hasAccessState.value) PaywallScreen(gate) { showPaywall.value = false }
        countdown.value?.let { (title, request) -> RemoteStartCountdownDialog(title, request) } // runtime: countdown dialog
    }
}

/** The chat sources the settings ask for: Twitch by channel, YouTube and Kick once signed in, Rumble by its URL, the open room. */
private suspend fun chatSources(ctx: Context, settings: SettingsStore, emotes: EmoteCatalog): List<ChatSource> = buildList {
    if (!settings.chatEnabled) return@buildList
    if (settings.twitchChannel.isNotBlank()) add(TwitchChatSource(settings.twitchChannel, emotes))
    val yt = YouTubeAuth(ctx)
    if (yt.isLoggedIn) add(YouTubeChatSource({ yt.accessTokenForChat() }, { yt.refreshForChat() }))
    val rumble = RumbleSettings(ctx)
    if (rumble.usable) add(RumbleChatSource { rumble.url })
    val kick = KickAuth(ctx)
    if (kick.isLoggedIn) KickChatSource.resolveChatroomId(kick.slug)?.let { add(KickChatSource(it, emotes = emotes)) }
    val rooms = RoomsSettings(ctx)
    if (rooms.usable) add(RoomsChatSource { rooms.roomId })
}

/** Chat over the stream: drag to move, drag the corner to resize; follows new lines while at the end. */
@Composable
fun ChatOverlay(settings: SettingsStore, chat: UnifiedChat, emotes: EmoteCatalog? = null, onLongPress: (UnifiedMessage) -> Unit = {}) {
    val messages by chat.messages.collectAsState()
    val filter by chat.filter.collectAsState()
    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val maxWdp = maxWidth.value
        val maxHdp = maxHeight.value
        val w = remember { mutableStateOf(settings.chatW) }
        val h = remember { mutableStateOf(settings.chatH) }
        val x = remember { mutableStateOf(if (settings.chatX < 0f) 12f else settings.chatX) }
        val y = remember { mutableStateOf(if (settings.chatY < 0f) maxOf(0f, maxHdp - h.value - 160f) else settings.chatY) }
        val rotation = remember { mutableStateOf(settings.chatRotation) }
        val resizeCd = stringResource(R.string.cd_resize_chat)
        val chatScroll = rememberScrollState()
        val pinnedToBottom = remember { mutableStateOf(true) }
        LaunchedEffect(chatScroll.value) { MainActivityChatOverlayClosure1x3x1x1(chatScroll, pinnedToBottom)(this) }
        LaunchedEffect(messages.size) { MainActivityChatOverlayClosure1x3x2x1(chatScroll, pinnedToBottom)(this) }
        Box(
            Modifier.offset(x.value.dp, y.value.dp).size(w.value.dp, h.value.dp)
                .pointerInput(Unit, MainActivityChatOverlayClosure1x2x1(settings, x, y, w, h, density, maxWdp, maxHdp))
                .rotate(rotation.value.toFloat())
                .background(Color.Black.copy(alpha = settings.chatOpacity), RoundedCornerShape(12.dp))
        ) {
            Column(Modifier.fillMaxSize().verticalScroll(chatScroll).padding(8.dp)) {
                // Header: the filter (tap for the next) and a quarter turn.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(filter.labelRes), color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp,
                        modifier = Modifier.weight(1f).clickable { chat.cycleFilter() })
                    Icon(Icons.AutoMirrored.Filled.RotateRight, stringResource(R.string.cd_rotate_chat), tint = Color.White.copy(alpha = 0.7f),
                        modifier = Modifier.size(15.dp).clickable { settings.chatRotation = rotation.value + 90; rotation.value = settings.chatRotation })
                }
                if (messages.isEmpty()) Text(stringResource(R.string.chat_waiting), color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp)
                messages.forEach { m ->
                    if (m.state.deleted && !settings.chatShowDeleted) return@forEach
                    ChatLine(m, if (settings.chatEmotes) emotes else null,
                        Modifier.pointerInput(m) { detectTapGestures(onLongPress = { onLongPress(m) }) })
                }
            }
            Box(
                Modifier.align(Alignment.BottomEnd).size(24.dp).semantics { contentDescription = resizeCd }
                    .pointerInput(Unit, MainActivityChatOverlayClosure1x3x4x1(settings, density, maxWdp, maxHdp, w, x, h, y))
            )
        }
    }
}

/** Stream quality: a preset or the device's recommendation, codec, bitrate override (capped to the platforms), bonding. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StreamQualitySection(settings: SettingsStore) {
    val preset = remember { mutableStateOf(settings.qualityPreset) }
    val codec = remember { mutableStateOf(settings.videoCodec) }
    val bitrate = remember { mutableStateOf(settings.bitrateOverrideKbps.takeIf { it > 0 }?.toString().orEmpty()) }
    val device = remember { DeviceProfiler.detectEncoders().summary() + " · " + DeviceProfiler.recommend().label }
    Text(stringResource(R.string.quality), color = OneTap.colors.text, fontSize = 16.sp)
    Text(stringResource(R.string.quality_help), color = OneTap.colors.dim, fontSize = 13.sp)
    Text(stringResource(R.string.device_summary) + " " + device, color = OneTap.colors.dim, fontSize = 13.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        (listOf(-1 to stringResource(R.string.auto)) + DeviceProfiler.presets().mapIndexed { i, p -> i to p.label }).forEach { (i, label) ->
            FilterChip(preset.value == i, { settings.qualityPreset = i; preset.value = i }, label = { Text(label) })
        }
    }
    Text(stringResource(R.string.codec_title), color = OneTap.colors.text)
    Text(stringResource(R.string.codec_help), color = OneTap.colors.dim, fontSize = 13.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        listOf("auto" to stringResource(R.string.auto), "h264" to "H.264", "hevc" to "H.265").forEach { (v, label) ->
            FilterChip(codec.value == v, { settings.videoCodec = v; codec.value = v }, label = { Text(label) })
        }
    }
    if (codec.value == "hevc") Text(stringResource(R.string.codec_h265_warning), color = OneTap.colors.warn, fontSize = 13.sp)
    OutlinedTextField(bitrate.value, { v ->
        bitrate.value = v.filter(Char::isDigit)
        settings.bitrateOverrideKbps = bitrate.value.toIntOrNull()?.takeIf { it > 0 } ?: -1
    }, label = { Text(stringResource(R.string.bitrate) + " (kbps)") }, placeholder = ComposableSingletons.autoLabel)
    Text(stringResource(R.string.bitrate_help), color = OneTap.colors.dim, fontSize = 13.sp)
    // The lowest ceiling among the enabled platforms, when it lowers what this choice asks for.
    settings.bitrateCeiling()?.takeIf { it.first < settings.requestedBitrateKbps() }?.let { (kbps, name) ->
        Text(stringResource(R.string.bitrate_capped) + " $kbps kbps · $name", color = OneTap.colors.warn, fontSize = 13.sp)
    }
    Text(stringResource(R.string.bonding_title), color = OneTap.colors.text)
    CardSwitch(R.string.bonding_enable, settings.experimentalBonding, R.string.bonding_help) { settings.experimentalBonding = it }
}

/** A camera from another device: this phone's RTMP address, the guide for the chosen device (GoPro: a Labs QR), the ingest on or off. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ActionCameraDialog(engine: StreamEngine, onDismiss: () -> Unit) {
    val port = 1935
    val url = remember { "rtmp://${ActionCamera.phoneIp() ?: "0.0.0.0"}:$port/live" }
    val source = remember { mutableStateOf(ExternalSources.byId("gopro")) }
    val ssid = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val on = remember { mutableStateOf(engine.goProMode) }
    val status = remember { mutableStateOf("") }
    val src = source.value
    val qrText = if (src.needsWifiFields) ActionCamera.goProLabsText(ssid.value, pass.value, url) else url
    val qr = remember(qrText) { ActionCamera.qrBitmap(qrText, 360).asImageBitmap() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        title = { Text("Camera from another device") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(url, modifier = Modifier.weight(1f))
                    Switch(on.value, { want ->
                        if (want) engine.enableGoProMode(port) { status.value = it } else engine.disableGoProMode()
                        on.value = engine.goProMode
                    })
                }
                if (status.value.isNotEmpty()) Text(status.value, color = OneTap.colors.dim, fontSize = 12.sp)
                ExternalSources.groups.forEach { g ->
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        ExternalSources.all.filter { it.group == g }.forEach { s ->
                            FilterChip(src.id == s.id, { source.value = s }, label = { Text(s.label) })
                        }
                    }
                }
                src.steps.forEachIndexed { i, step -> Text("${i + 1}. $step") }
                if (src.needsWifiFields) {
                    OutlinedTextField(ssid.value, { ssid.value = it }, label = { Text("Wi-Fi name (SSID)") })
                    OutlinedTextField(pass.value, { pass.value = it }, label = { Text("Wi-Fi password") })
                }
                Image(qr, stringResource(if (src.needsWifiFields) R.string.cd_gopro_qr else R.string.cd_rtmp_qr),
                    Modifier.size(220.dp).background(Color.White).padding(8.dp))
                Text("${src.steps.size + 1}. " + ExternalSources.LAST_STEP)
            }
        },
    )
}

/** The settings sheet: destinations and sign-in, keep-alive, alerts, capture, integrations (with backup), OBS, moderator link. */
@Composable
fun SettingsSheet(
    settings: SettingsStore, engine: StreamEngine, alerts: AlertEngine, history: StreamHistoryRecorder,
    streamlabs: StreamlabsTips, tiltify: TiltifyDonations, streamElements: StreamElements, runtime: RemoteRuntime, chatBot: ChatBotRuntime?,
    snapshots: SnapshotService, photoSeries: PhotoSeries, seriesScope: CoroutineScope, tts: TtsReader,
    onClose: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val cp = remember { ControlPlane(ctx) }
    val dests = remember { mutableStateListOf<Destination>().also { it += settings.destinations() } }
    val showBot = remember { mutableStateOf(false) }
    val showDonations = remember { mutableStateOf(false) }
    val showOverlays = remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().background(OneTap.colors.bg).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.settings), color = OneTap.colors.text, fontSize = 22.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = { settings.saveDestinations(dests.toList()); onClose() }) { Text(stringResource(R.string.close)) }
            }
            Text(stringResource(R.string.dest_intro), color = OneTap.colors.dim, fontSize = 13.sp)
            dests.forEachIndexed { i, d -> DestinationRow(settings, cp, dests, i, d) }
            KeepAliveRow(settings, cp, dests)
            Text(stringResource(R.string.alerts_title), color = OneTap.colors.text, fontSize = 16.sp)
            Text(stringResource(R.string.alerts_help), color = OneTap.colors.dim, fontSize = 13.sp)
            val alertsOn = CardSwitch(R.string.alerts_enable, settings.alertsEnabled) { settings.alertsEnabled = it }
            for (kind in AlertKind.entries) {
                val kindOn = remember { mutableStateOf(settings.alertKindEnabled(kind)) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(alertTitleRes(kind)), color = OneTap.colors.text, modifier = Modifier.weight(1f))
                    Switch(kindOn.value, { settings.setAlertKindEnabled(kind, it); kindOn.value = it }, enabled = alertsOn)
                }
            }
            Text(stringResource(R.string.alerts_gate_help), color = OneTap.colors.dim, fontSize = 13.sp)
            val alertsPaused by alerts.paused.collectAsState()
            val alertsQueued by alerts.queued.collectAsState()
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { alerts.fireTest() }, content = ComposableSingletons.alertsTestButton)
                TextButton(onClick = { alerts.skip() }, content = ComposableSingletons.alertsSkipButton)
                TextButton(onClick = { alerts.setPaused(!alertsPaused) }) { Text(stringResource(if (alertsPaused) R.string.alerts_resume else R.string.alerts_pause)) }
                if (alertsQueued > 0) Text(stringResource(R.string.alerts_queued) + " " + alertsQueued, color = OneTap.colors.dim, fontSize = 13.sp)
            }
            TtsSection(settings, tts)
            CaptureSettingsSections(engine, settings, runtime.secrets, engine.replay, history.historyStore(), snapshots, photoSeries, seriesScope)
            ThemeSettingsCard(settings)
            ChatOverlaySettingsCard(settings)
            // The card reads its switches again when the overlay editor closes, which may have hidden overlays.
            key(showOverlays.value) { OverlaysSettingsCard(settings, engine) }; BlerpSettingsCard(settings)
            ExtraTipSourcesSection(streamlabs, tiltify, streamElements)
            ObsSettingsSection(settings, runtime.secrets, runtime.obs)
            StreamQualitySection(settings)
            ModeratorLinkSection(settings, runtime.secrets, runtime.link)
            Row {
                if (chatBot != null) TextButton(onClick = { showBot.value = true }) { Text(stringResource(R.string.bot_title)) }
                TextButton(onClick = { showDonations.value = true }, content = ComposableSingletons.donateTitleButton)
                TextButton(onClick = { showOverlays.value = true }, content = ComposableSingletons.overlayEditorTitleButton)
            }
        }
        if (showBot.value && chatBot != null) Box(Modifier.fillMaxSize().background(OneTap.colors.bg)) {
            ChatBotSettings(chatBot.store, chatBot) { showBot.value = false }
        }
        if (showDonations.value) Box(Modifier.fillMaxSize().background(OneTap.colors.bg)) { DonationsPanel { showDonations.value = false } }
        if (showOverlays.value) {
            val store = remember { OverlayLayoutStore(ctx) }
            val logo = remember { loadLogoBitmap(ctx) }
            // The editor shows the overlays the settings switch on, as the stream does.
            OverlayEditor(remember { store.load(settings.overlayClock, settings.overlayStatus, settings.overlaySpeed, settings.overlayLogo && logo != null) }, logo, { layout ->
                store.save(layout)
                // An overlay hidden in the editor goes off the stream too.
                val on = layout.items.filter { it.enabled }.map { it.type }
                settings.overlayClock = OverlayType.CLOCK in on; settings.overlayStatus = OverlayType.STATUS in on
                settings.overlaySpeed = OverlayType.SPEED in on; if (OverlayType.LOGO !in on) settings.overlayLogo = false
                applySavedOverlays(ctx, settings, engine)
                showOverlays.value = false
            }, { showOverlays.value = false })
        }
    }
}

@Composable
private fun DestinationRow(settings: SettingsStore, cp: ControlPlane, dests: SnapshotStateList<Destination>, i: Int, d: Destination) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxWidth().background(OneTap.colors.panel, RoundedCornerShape(12.dp)).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(d.displayName, color = OneTap.colors.text, modifier = Modifier.weight(1f))
            Switch(d.enabled, { on -> dests[i] = d.copy(enabled = on); settings.saveDestinations(dests.toList()) })
        }
        when (d.id) {
            "twitch" -> {
                val auth = remember { TwitchAuth(ctx) }
                val loggedIn = remember { mutableStateOf(auth.isLoggedIn()) }
                val channel = remember { mutableStateOf(settings.twitchChannel) }
                val busy = remember { mutableStateOf(false) }
                val error = remember { mutableStateOf(false) }
                val userCode = remember { mutableStateOf<String?>(null) }
                if (loggedIn.value) Text(stringResource(R.string.logged_in_as) + " " + channel.value, color = OneTap.colors.ok)
                else Button(enabled = !busy.value, onClick = {
                    busy.value = true; error.value = false
                    scope.launch { MainActivitySettingsSheetClosure2x1x1x2x12x1x21x1x1(auth, settings, error, busy, userCode, loggedIn, channel, dests, i)(this) }
                }, content = ComposableSingletons.loginTwitchButton)
                if (loggedIn.value) TextButton(onClick = { auth.logout(); loggedIn.value = false }, content = ComposableSingletons.logOutButton)
                userCode.value?.let { Text(stringResource(R.string.code_instruction) + " " + it, color = OneTap.colors.text) }
                if (error.value) Text(stringResource(R.string.login_failed), color = OneTap.colors.warn)
            }
            "youtube" -> {
                val auth = remember { YouTubeAuth(ctx) }
                val loggedIn = remember { mutableStateOf(auth.isLoggedIn) }
                val busy = remember { mutableStateOf(false) }
                val error = remember { mutableStateOf(false) }
                val userCode = remember { mutableStateOf<String?>(null) }
                if (!loggedIn.value) Button(enabled = !busy.value, onClick = {
                    busy.value = true; error.value = false
                    scope.launch { MainActivitySettingsSheetClosure2x1x1x2x12x1x8x1x1(auth, error, busy, userCode, loggedIn, dests, i, settings)(this) }
                }, content = ComposableSingletons.loginYoutubeButton)
                else TextButton(onClick = { auth.logout(); loggedIn.value = false }, content = ComposableSingletons.logOutButton)
                userCode.value?.let { Text(stringResource(R.string.code_instruction_google) + " " + it, color = OneTap.colors.text) }
                if (error.value) Text(stringResource(R.string.login_failed), color = OneTap.colors.warn)
                Text(stringResource(R.string.yt_live_hint), color = OneTap.colors.dim, fontSize = 13.sp)
            }
            "kick" -> {
                val auth = remember { KickAuth(ctx) }
                val loggedIn = remember { mutableStateOf(auth.isLoggedIn) }
                val error = remember { mutableStateOf(false) }
                val kickVersion = KickAuthEvents.version.collectAsState()
                val kickErrorVersion = KickAuthEvents.error.collectAsState()
                val kickErrBaseline = remember { KickAuthEvents.error.value }
                LaunchedEffect(kickVersion.value) { MainActivitySettingsSheetClosure2x1x1x2x12x1x10x1(auth, ctx, kickVersion, error, loggedIn, dests, i)(this) }
                LaunchedEffect(kickErrorVersion.value) { MainActivitySettingsSheetClosure2x1x1x2x12x1x11x1(kickErrBaseline, kickErrorVersion, error)(this) }
                if (!loggedIn.value) Button(onClick = {
                    val activity = ctx as? Activity ?: return@Button
                    runCatching { CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(auth.authorizeUrl())) }
                }, content = ComposableSingletons.loginKickButton)
                else TextButton(onClick = { auth.logout(); loggedIn.value = false }, content = ComposableSingletons.logOutButton)
                if (error.value) Text(stringResource(R.string.login_failed), color = OneTap.colors.warn)
            }
            "homepc" -> {
                val pairCode = remember { mutableStateOf("") }
                val paired = remember { mutableStateOf(false) }
                val pairFailed = remember { mutableStateOf(false) }
                val pairing = remember { mutableStateOf(false) }
                val scanResult = remember { mutableStateOf("") }
                val scanning = remember { mutableStateOf(false) }
                val scanned = remember { mutableStateOf(false) }
                Text(stringResource(R.string.home_help), color = OneTap.colors.dim, fontSize = 13.sp)
                OutlinedTextField(pairCode.value, { pairCode.value = it }, label = ComposableSingletons.pairCodeLabel)
                Row {
                    Button(enabled = !pairing.value, onClick = {
                        pairing.value = true; pairFailed.value = false
                        scope.launch { MainActivitySettingsSheetClosure2x1x1x2x12x1x4x2x1x1(cp, pairCode, paired, pairFailed, pairing)(this) }
                    }, content = ComposableSingletons.pairButton)
                    TextButton(enabled = !scanning.value, onClick = {
                        scanning.value = true; scanned.value = true
                        scope.launch { MainActivitySettingsSheetClosure2x1x1x2x12x1x5x1x1x1(ctx, dests, i, scanResult, scanning)(this) }
                    }, content = ComposableSingletons.findMyPcButton)
                }
                if (paired.value) Text(stringResource(R.string.paired_as), color = OneTap.colors.ok)
                if (pairFailed.value) Text(stringResource(R.string.pair_failed), color = OneTap.colors.warn)
                when {
                    scanning.value -> Text(stringResource(R.string.searching), color = OneTap.colors.dim)
                    scanResult.value.isNotEmpty() -> Text(stringResource(R.string.pc_found, scanResult.value), color = OneTap.colors.ok)
                    scanned.value -> Text(stringResource(R.string.pc_not_found), color = OneTap.colors.warn)
                }
            }
            "cloud" -> {
                val obsUrl = remember { mutableStateOf("") }
                Text(stringResource(R.string.cloud_help), color = OneTap.colors.dim, fontSize = 13.sp)
                TextButton(onClick = { scope.launch { MainActivitySettingsSheetClosure2x1x1x2x12x1x17x1(cp, obsUrl)(this) } }, content = ComposableSingletons.cloudCopyObsButton)
                if (obsUrl.value.isNotEmpty()) Text(stringResource(R.string.cloud_obs_url) + " " + obsUrl.value, color = OneTap.colors.text)
            }
        }
        // Home PC and Cloud get their URL from pairing / the relay; the others take a stream key, and those without a fixed URL a server URL too.
        if (d.id != "homepc" && d.id != "cloud") {
            if (d.fixedUrl == null) {
                OutlinedTextField(d.url, { dests[i] = d.copy(url = it); settings.saveDestinations(dests.toList()) },
                    label = ComposableSingletons.serverUrlLabel, placeholder = { Text(stringResource(R.string.custom_server)) },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
                Text(stringResource(R.string.custom_help), color = OneTap.colors.dim, fontSize = 13.sp)
            }
            val showKey = remember { mutableStateOf(false) }
            OutlinedTextField(d.key, { dests[i] = d.copy(key = it); settings.saveDestinations(dests.toList()) },
                label = ComposableSingletons.streamKeyLabel, singleLine = true, modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (showKey.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    TextButton(onClick = { showKey.value = !showKey.value }) { Text(stringResource(if (showKey.value) R.string.key_hide else R.string.key_show)) }
                })
            when (d.id) {
                "twitch" -> R.string.key_help_twitch
                "youtube" -> R.string.key_help_youtube
                "kick" -> R.string.key_help_kick
                else -> null
            }?.let { Text(stringResource(it), color = OneTap.colors.dim, fontSize = 13.sp) }
        }
        if (d.enabled && d.isConfigured()) {
            val testMsg = remember { mutableStateOf<Pair<*, *>?>(null) }
            val testing = remember { mutableStateOf(false) }
            TextButton(enabled = !testing.value, onClick = {
                testing.value = true
                scope.launch { MainActivitySettingsSheetClosure2x1x1x2x12x1x28x1x1x1(d.endpoint(), testMsg, testing)(this) }
            }, content = ComposableSingletons.testConnectionButton)
            testMsg.value?.let { (ok, ms) -> Text(if (ok == true) stringResource(R.string.test_ok, ms as Int) else stringResource(R.string.test_fail), color = if (ok == true) OneTap.colors.ok else OneTap.colors.warn) }
        }
    }
}

/** Keep-alive (BRB): the relay keeps the enabled destinations fed while the phone is away. */
@Composable
private fun KeepAliveRow(settings: SettingsStore, cp: ControlPlane, dests: SnapshotStateList<Destination>) {
    val scope = rememberCoroutineScope()
    val brbOn = remember { mutableStateOf(settings.keepAlive) }
    val brbBusy = remember { mutableStateOf(false) }
    LaunchedEffect(cp) { MainActivitySettingsSheetClosure2x1x1x2x21x1(cp, settings, brbOn)(this) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.brb_enable), color = OneTap.colors.text, modifier = Modifier.weight(1f))
        Switch(brbOn.value, { want ->
            brbBusy.value = true
            val brbDests = dests.filter { it.enabled && it.isConfigured() }
            scope.launch { MainActivitySettingsSheetClosure2x1x1x2x22x1x1x1x1(want, cp, brbDests, settings, brbOn, brbBusy)(this) }
        }, enabled = !brbBusy.value)
    }
}

/** Text-to-speech: reads chat and alerts aloud on the phone and/or into the stream; the test button speaks a sample. */
@Composable
private fun TtsSection(settings: SettingsStore, tts: TtsReader) {
    val ctx = LocalContext.current
    val status by tts.status.collectAsState()
    Text(stringResource(R.string.tts_title), color = OneTap.colors.text, fontSize = 16.sp)
    Text(stringResource(R.string.tts_help), color = OneTap.colors.dim, fontSize = 13.sp)
    val switches = listOf(
        R.string.tts_enable to settings::ttsEnabled, R.string.tts_to_phone to settings::ttsToPhone, R.string.tts_to_stream to settings::ttsToStream,
        R.string.tts_chat to settings::ttsChat, R.string.tts_alerts to settings::ttsAlerts, R.string.tts_say_name to settings::ttsSayName,
    )
    for ((label, pref) in switches) {
        CardSwitch(label, pref.get()) { v ->
            pref.set(v)
            if (label == R.string.tts_enable) { if (v) tts.start() else tts.stop() }
        }
    }
    Text(stringResource(R.string.tts_policy_help), color = OneTap.colors.dim, fontSize = 13.sp)
    when (status) {
        TtsStatus.STARTING -> R.string.tts_status_starting
        TtsStatus.READY -> R.string.tts_status_ready
        TtsStatus.UNAVAILABLE -> R.string.tts_status_unavailable
        else -> null
    }?.let { Text(stringResource(it), color = if (status == TtsStatus.UNAVAILABLE) OneTap.colors.warn else OneTap.colors.dim, fontSize = 13.sp) }
    TextButton(enabled = status == TtsStatus.READY, onClick = { tts.say(ctx.getString(R.string.tts_test_text)) }, content = ComposableSingletons.ttsTestButton)
}

/** Local recording settings (read by RecordingOptions.from): format, tracks, keyframes, low-disk floor, auto-start, without a stream, own quality. */
@Composable
private fun RecordingSettings(engine: StreamEngine, settings: SettingsStore) {
    @Composable
    fun <T> chips(labelRes: Int, helpRes: Int?, options: List<T>, initial: T, store: (T) -> Unit, label: @Composable (T) -> String) {
        val sel = remember { mutableStateOf(initial) }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(labelRes), color = OneTap.colors.dim, fontSize = 13.sp)
            options.forEach { v -> FilterChip(sel.value == v, { store(v); sel.value = v }, label = { Text(label(v)) }) }
        }
        if (helpRes != null) Text(stringResource(helpRes), color = OneTap.colors.dim, fontSize = 12.sp)
    }
    chips(R.string.cap_rec_format, R.string.cap_rec_format_help, RecordFormat.entries, RecordFormat.fromKey(settings.recordFormat),
        { settings.recordFormat = it.key }) { stringResource(it.labelRes) }
    chips(R.string.cap_rec_tracks, null, RecordingOptions.TRACKS, RecordingOptions.tracksFromKey(settings.recordTracks),
        { settings.recordTracks = RecordingOptions.tracksKey(it) }) { stringResource(RecordingOptions.tracksLabelRes(it)) }
    chips(R.string.cap_rec_keyframe, R.string.cap_rec_keyframe_help, RecordingOptions.KEYFRAME_SEC, settings.recordKeyframeSec,
        { settings.recordKeyframeSec = it }) { stringResource(R.string.cap_rec_keyframe_value, it) }
    chips(R.string.cap_rec_min_free, R.string.cap_rec_min_free_help, RecordingOptions.MIN_FREE_MB, settings.recordMinFreeMb,
        { settings.recordMinFreeMb = it }) { stringResource(R.string.cap_rec_min_free_value, it) }
    CardSwitch(R.string.cap_rec_auto_start, settings.recordLocally) { settings.recordLocally = it }
    CardSwitch(R.string.cap_rec_without_stream, settings.recordWithoutStream, R.string.cap_rec_without_stream_help) { settings.recordWithoutStream = it }
    if (CardSwitch(R.string.cap_rec_separate, settings.recordSeparateQuality, R.string.cap_rec_separate_help) { settings.recordSeparateQuality = it }) {
        val cfg = engine.config
        RecordingOptions.from(settings).separateQualityStatus(cfg.width, cfg.height, engine.activeCodec == com.pedro.common.VideoCodec.H265)
            .messageRes?.let { Text(stringResource(it), color = OneTap.colors.warn, fontSize = 12.sp) }
        chips(R.string.cap_rec_height, null, RecordingOptions.recordSizesFor(cfg.width, cfg.height).map { it.height }, settings.recordHeight,
            { settings.recordHeight = it }) { "${it}p" }
        chips(R.string.cap_rec_bitrate, null, CapturePresets.INSTANCE.getRECORD_BITRATE_KBPS(), settings.recordBitrateKbps,
            { settings.recordBitrateKbps = it }) { if (it == 0) stringResource(R.string.cap_rec_bitrate_auto) else stringResource(R.string.cap_rec_bitrate_value, it) }
    }
}

/** Capture settings: local recording, instant replay and the stream history (count, clear, export). */
@Composable
fun CaptureSettingsSections(
    engine: StreamEngine, settings: SettingsStore, secrets: RemoteSecrets, replay: ReplayController?, historyStore: StreamHistoryStore,
    snapshots: SnapshotService, photoSeries: PhotoSeries, seriesScope: CoroutineScope,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val s by engine.stats.collectAsState()
    val historyGen = remember { mutableStateOf(0) }
    val count by produceState(0, historyGen.value) { value = withContext(Dispatchers.IO) { MainActivityCaptureSettingsSectionsClosure1x1x1(historyStore)(this) } }
    Text(stringResource(R.string.cap_rec_section), color = OneTap.colors.text, fontSize = 16.sp)
    Button(onClick = {
        scope.launch { if (s.recording) MainActivityCaptureSettingsSectionsClosure3x1x1(engine)(this) else MainActivityCaptureSettingsSectionsClosure2x1x1(engine)(this) }
    }) { Text(stringResource(if (s.recording) R.string.cap_rec_stop else R.string.cap_rec_start)) }
    RecordingSettings(engine, settings)
    // Instant replay: the controller re-arms or lets go of its ring on each change and when the sheet closes.
    val repOn = remember { mutableStateOf(settings.replayEnabled) }
    val repClip = remember { mutableStateOf(settings.replayClipSec) }
    val repSpeed = remember { mutableStateOf(settings.replaySpeed) }
    val repDelay = remember { mutableStateOf(settings.replayDelaySec) }
    val repTransition = remember { mutableStateOf(settings.replayTransition) }
    val repBadge = remember { mutableStateOf(settings.replayBadge) }
    val repWindow = remember { mutableStateOf(settings.replayWindowSec) }
    LaunchedEffect(repOn.value, repClip.value, repSpeed.value, repWindow.value) { MainActivityCaptureSettingsSectionsClosure6x1x1(replay)(this) }
    DisposableEffect(replay) { MainActivityCaptureSettingsSectionsLambdaInlinedOnDisposeClosure13x0x1(replay) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.cap_rep_section), color = OneTap.colors.text, fontSize = 16.sp, modifier = Modifier.weight(1f))
        Switch(repOn.value, { settings.replayEnabled = it; repOn.value = it })
    }
    if (repOn.value) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.cap_rep_clip), color = OneTap.colors.dim, fontSize = 13.sp)
            CapturePresets.INSTANCE.getREPLAY_CLIP_SEC().forEach { sec ->
                FilterChip(repClip.value == sec, { settings.replayClipSec = sec; repClip.value = sec }, label = { Text("${sec}s") })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.cap_rep_speed), color = OneTap.colors.dim, fontSize = 13.sp)
            listOf("1x" to R.string.cap_rep_speed_1x, "0.5x" to R.string.cap_rep_speed_half).forEach { (v, res) ->
                FilterChip(repSpeed.value == v, { settings.replaySpeed = v; repSpeed.value = v }, label = { Text(stringResource(res)) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.cap_rep_delay), color = OneTap.colors.dim, fontSize = 13.sp)
            CapturePresets.INSTANCE.getREPLAY_DELAY_SEC().forEach { sec ->
                FilterChip(repDelay.value == sec, { settings.replayDelaySec = sec; repDelay.value = sec }, label = { Text("${sec}s") })
            }
        }
        Text(stringResource(R.string.cap_rep_delay_help), color = OneTap.colors.dim, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.cap_rep_transition), color = OneTap.colors.dim, fontSize = 13.sp)
            listOf("fade" to R.string.cap_rep_transition_fade, "none" to R.string.cap_rep_transition_none).forEach { (v, res) ->
                FilterChip(repTransition.value == v, { settings.replayTransition = v; repTransition.value = v }, label = { Text(stringResource(res)) })
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.cap_rep_badge), color = OneTap.colors.dim, fontSize = 13.sp, modifier = Modifier.weight(1f))
            Switch(repBadge.value, { settings.replayBadge = it; repBadge.value = it })
        }
        // The 60 s window is not offered at 1080p60 (the controller caps it).
        val windows = replay?.availableWindowSec() ?: ReplayController.WINDOW_SEC
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(stringResource(R.string.cap_rep_window), color = OneTap.colors.dim, fontSize = 13.sp)
            CapturePresets.INSTANCE.getREPLAY_WINDOW_SEC().filter { it in windows }.forEach { sec ->
                FilterChip(repWindow.value == sec, { settings.replayWindowSec = sec; repWindow.value = sec },
                    label = { Text(stringResource(R.string.cap_rep_window_value, sec)) })
            }
        }
        Text(stringResource(if (windows.size < ReplayController.WINDOW_SEC.size) R.string.cap_rep_window_capped else R.string.cap_rep_window_help),
            color = OneTap.colors.dim, fontSize = 12.sp)
    }
    Text(stringResource(R.string.cap_hist_section) + " ($count)", color = OneTap.colors.text, fontSize = 16.sp)
    CardSwitch(R.string.cap_hist_enable, settings.historyEnabled, R.string.cap_hist_enable_help) { settings.historyEnabled = it }
    val onExport: (File) -> Unit = { f -> Toast.makeText(ctx, f.name, Toast.LENGTH_SHORT).show() }
    Row {
        TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityCaptureSettingsSectionsClosure10x1x1(false, historyStore, onExport)(this) } }, content = `ComposableSingletons$CapturePanelsKt`.exportCsvLabel)
        TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityCaptureSettingsSectionsClosure10x1x1(true, historyStore, onExport)(this) } }, content = `ComposableSingletons$CapturePanelsKt`.exportJsonLabel)
        TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityCaptureSettingsSectionsClosure9x1x1(historyStore, historyGen)(this) } }, content = `ComposableSingletons$CapturePanelsKt`.historyClearLabel)
    }
    discordSettingsCard(settings, secrets, remember {
        DiscordUiBridge({ it.trimEnd('/').substringBeforeLast('/') + "/…" }, { DiscordWebhook.isValidWebhookUrl(it) },
            { url, text -> runBlocking { DiscordWebhook().send(url, null, text) } }, { DiscordLimiter.isDead(it) })
    })
    SnapshotSettingsSections(settings, snapshots, photoSeries, seriesScope)
}

/** Snapshots (quality, countdown, where they go, Take) and the interval photo series, which runs on the screen's [seriesScope]. */
@Composable
fun SnapshotSettingsSections(settings: SettingsStore, snapshots: SnapshotService, photoSeries: PhotoSeries, seriesScope: CoroutineScope) {
    val quality = remember { mutableStateOf(settings.snapshotQuality) }
    val countdown = remember { mutableStateOf(settings.snapshotCountdownSec) }
    val snapMsg = remember { mutableStateOf(0) }
    Text(stringResource(R.string.cap_snap_section), color = OneTap.colors.text, fontSize = 16.sp)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.cap_snap_quality), color = OneTap.colors.dim, fontSize = 13.sp)
        CapturePresets.INSTANCE.getSNAPSHOT_QUALITY().forEach { q ->
            FilterChip(quality.value == q, { settings.snapshotQuality = q; quality.value = q }, label = { Text(stringResource(R.string.cap_snap_quality_value, q)) })
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.cap_snap_countdown_setting), color = OneTap.colors.dim, fontSize = 13.sp)
        CapturePresets.INSTANCE.getSNAPSHOT_COUNTDOWN_SEC().forEach { sec ->
            FilterChip(countdown.value == sec, { settings.snapshotCountdownSec = sec; countdown.value = sec },
                label = { Text(if (sec == 0) stringResource(R.string.cap_snap_countdown_off) else "${sec}s") })
        }
    }
    CardSwitch(R.string.cap_snap_to_gallery, settings.snapshotToGallery, R.string.cap_snap_to_gallery_help) { settings.snapshotToGallery = it }
    CardSwitch(R.string.cap_snap_to_widget, settings.snapshotToWidget, R.string.cap_snap_to_widget_help) { settings.snapshotToWidget = it }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The shell's take-snapshot action: the settings above decide the countdown and where the still goes.
        Button(onClick = {
            val req = SnapshotRequest(SnapshotSource.BUTTON, null, settings.snapshotCountdownSec, settings.snapshotToGallery, settings.snapshotToWidget, true)
            snapMsg.value = 0
            val taken = snapshots.request(req) { out ->
                snapMsg.value = when {
                    out.ok -> if (out.galleryUri != null) R.string.cap_snap_saved_gallery else R.string.cap_snap_saved
                    out.error == SnapshotError.DISK -> R.string.cap_snap_disk
                    else -> R.string.cap_snap_failed
                }
            }
            if (!taken) snapMsg.value = R.string.cap_snap_busy
        }) { Text(stringResource(R.string.cap_snap_take)) }
        if (snapMsg.value != 0) Text(stringResource(snapMsg.value), color = OneTap.colors.dim, fontSize = 13.sp, modifier = Modifier.padding(start = 8.dp))
    }

    val interval = remember { mutableStateOf(settings.photoSeriesIntervalSec) }
    val max = remember { mutableStateOf(settings.photoSeriesMax) }
    val running by photoSeries.running.collectAsState()
    val shots by photoSeries.count.collectAsState()
    val slow by photoSeries.throttled.collectAsState()
    val stopReason by photoSeries.stopReason.collectAsState()
    val floor = photoSeries.minIntervalSec()
    Text(stringResource(R.string.cap_ps_section), color = OneTap.colors.text, fontSize = 16.sp)
    Text(stringResource(R.string.cap_ps_help), color = OneTap.colors.dim, fontSize = 12.sp)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.cap_ps_interval), color = OneTap.colors.dim, fontSize = 13.sp)
        PhotoSeries.INTERVAL_SEC.forEach { sec ->
            FilterChip(interval.value == sec, { settings.photoSeriesIntervalSec = sec; interval.value = sec },
                label = { Text(stringResource(R.string.cap_ps_interval_value, sec)) }, enabled = sec >= floor)
        }
    }
    if (floor > 1) Text(stringResource(R.string.cap_ps_interval_floor, floor), color = OneTap.colors.dim, fontSize = 12.sp)
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(R.string.cap_ps_max), color = OneTap.colors.dim, fontSize = 13.sp)
        PhotoSeries.MAX_COUNT.forEach { n ->
            FilterChip(max.value == n, { settings.photoSeriesMax = n; max.value = n },
                label = { Text(if (n == 0) stringResource(R.string.cap_ps_max_off) else stringResource(R.string.cap_ps_max_value, n)) })
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (running) Button(onClick = { photoSeries.stop() }) { Text(stringResource(R.string.cap_ps_stop)) }
        else Button(onClick = { photoSeries.start(seriesScope) }) { Text(stringResource(R.string.cap_ps_start)) }
        val status = when {
            running && slow -> stringResource(R.string.cap_ps_slow)
            running -> stringResource(R.string.cap_ps_running, shots)
            else -> stopReason?.let { stringResource(it) }
        }
        if (status != null) Text(status, color = OneTap.colors.dim, fontSize = 13.sp, modifier = Modifier.padding(start = 8.dp))
    }
}

/** Instant replay on the live view: play the last seconds (stop while it runs) and save the last clip. */
@Composable
fun ReplayControls(replay: ReplayController, settings: SettingsStore, history: StreamHistoryRecorder) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val status by replay.status.collectAsState()
    val busy = status.state == ReplayState.COUNTDOWN || status.state == ReplayState.EXTRACTING || status.state == ReplayState.PLAYING
    Row {
        if (busy) TextButton(onClick = { scope.launch { MainActivityStreamScreenClosure61x6x36x1x1(replay)(this) } }) { Text(stringResource(R.string.cap_rep_stop)) }
        else TextButton(onClick = { scope.launch { MainActivityStreamScreenClosure61x6x36x1x2(replay, settings)(this) } }) { Text(stringResource(R.string.cap_rep_play)) }
        if (replay.hasClip) TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityStreamScreenClosure61x6x37x1x1(replay, history, ctx)(this) } }) {
            Text(stringResource(R.string.cap_rep_save))
        }
    }
}

/** The live view's status: each output's state, the heat warning and a platform that reports the live stream offline. */
@Composable
fun LiveStatus(stats: StreamStats, platformAlert: PlatformWatch.Status?, modifier: Modifier = Modifier) {
    if (stats.slots.isEmpty() && !stats.thermalThrottle && platformAlert == null) return
    Column(modifier.padding(8.dp).background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp)).padding(8.dp, 4.dp)) {
        stats.slots.forEach { s ->
            val state = when (s.state) {
                StreamState.LIVE -> stringResource(R.string.status_live)
                StreamState.CONNECTING -> stringResource(R.string.status_connecting)
                StreamState.RETRYING -> stringResource(R.string.status_retrying) + " · " + stringResource(R.string.retrying_detail)
                StreamState.FAILED -> stringResource(R.string.status_offline)
                else -> stringResource(R.string.status_ready)
            }
            Text(s.label + ": " + state, color = Color.White, fontSize = 12.sp)
        }
        if (stats.thermalThrottle) Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Warning, stringResource(R.string.cd_hot), tint = OneTap.colors.warn)
            Column {
                Text(stringResource(R.string.hot_title), color = OneTap.colors.warn, fontSize = 13.sp)
                Text(stringResource(R.string.hot_body), color = Color.White, fontSize = 12.sp)
            }
        }
        // The watchdog repairs an offline platform once; after that the user has to look.
        platformAlert?.let { a ->
            Text(stringResource(R.string.platform_dead_title) + ": " + a.label, color = OneTap.colors.live, fontSize = 13.sp)
            Text(stringResource(if (a.repairFailed) R.string.platform_dead_manual else R.string.platform_dead_fixing), color = Color.White, fontSize = 12.sp)
        }
    }
}

/** Camera buttons on the live view: flip, microphone, torch, dual camera, the USB camera and a camera from another device. */
@Composable
fun LiveControls(engine: StreamEngine, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    val muted = remember { mutableStateOf(engine.isMuted) }
    val dual = remember { mutableStateOf(engine.dualCamMode) }
    val showActionCam = remember { mutableStateOf(false) }
    val zoom = remember { mutableStateOf(engine.currentZoom()) }
    val showLenses = remember { mutableStateOf(false) }
    val cdZoom = stringResource(R.string.cd_zoom)
    Column(modifier.padding(8.dp), horizontalAlignment = Alignment.End) {
        IconButton(onClick = { engine.switchCamera(); zoom.value = engine.currentZoom() }) { Icon(Icons.Filled.Cameraswitch, stringResource(R.string.cd_flip_camera), tint = Color.White) }
        IconButton(onClick = { engine.toggleMute(); muted.value = engine.isMuted }) {
            Icon(if (muted.value) Icons.Filled.MicOff else Icons.Filled.Mic, stringResource(R.string.cd_mic), tint = Color.White)
        }
        IconButton(onClick = { engine.toggleTorch() }) { Icon(Icons.Filled.FlashlightOn, stringResource(R.string.cd_torch), tint = Color.White) }
        IconButton(onClick = { if (engine.dualCamMode) engine.disableDualCamera() else engine.enableDualCamera(); dual.value = engine.dualCamMode }) {
            Icon(Icons.Filled.PictureInPicture, stringResource(R.string.cd_dual), tint = if (dual.value) OneTap.colors.ok else Color.White)
        }
        // While dual mode is on: swap the two pictures and cycle the PiP's shape.
        if (dual.value) {
            IconButton(onClick = { (engine.stream.videoSource as? DualCameraSource)?.toggleSwap() }) { Icon(Icons.Filled.SwapHoriz, stringResource(R.string.cd_dual_swap), tint = Color.White) }
            IconButton(onClick = { engine.cycleDualShape() }) { Icon(Icons.Filled.Category, stringResource(R.string.cd_dual_shape), tint = Color.White) }
        }
        val uvcState = engine.uvc.state.collectAsState()
        IconButton(onClick = { scope.launch { MainActivityLiveControlsClosure4x6x1x13x1x1(engine)(this) } }) {
            Icon(Icons.Filled.Usb, stringResource(R.string.cd_usb_camera), tint = when (uvcState.value) {
                UvcState.READY -> OneTap.colors.ok
                UvcState.ERROR -> OneTap.colors.live
                else -> Color.White
            })
        }
        IconButton(onClick = { showActionCam.value = true }) {
            Icon(Icons.Filled.LinkedCamera, "Camera from another device", tint = if (engine.goProMode) OneTap.colors.ok else Color.White)
        }
        // Zoom and a specific lens; opening one starts its zoom over.
        Row(verticalAlignment = Alignment.CenterVertically) {
            val (lo, hi) = engine.zoomRange()
            Slider(zoom.value, { engine.setZoom(it); zoom.value = engine.currentZoom() }, Modifier.width(120.dp).semantics { contentDescription = cdZoom },
                valueRange = minOf(lo, hi)..maxOf(lo, hi))
            Box {
                IconButton(onClick = { showLenses.value = true }) { Icon(Icons.Filled.Camera, stringResource(R.string.cd_lens), tint = Color.White) }
                DropdownMenu(showLenses.value, { showLenses.value = false }) {
                    engine.cameras.forEach { c ->
                        DropdownMenuItem({ Text(c.id) }, { engine.openCamera(c.id); zoom.value = engine.currentZoom(); showLenses.value = false })
                    }
                }
            }
        }
    }
    if (showActionCam.value) ActionCameraDialog(engine) { showActionCam.value = false }
}

/** One file of the Recordings tab: its name and details, open and delete. */
@Composable
private fun CaptureFileRow(title: String, detail: String, deleteLabel: String, onOpen: () -> Unit, onDelete: () -> Unit) {
    Row(Modifier.fillMaxWidth().background(OneTap.colors.panel, RoundedCornerShape(12.dp)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = OneTap.colors.text)
            Text(detail, color = OneTap.colors.dim, fontSize = 12.sp)
        }
        IconButton(onClick = onOpen, content = `ComposableSingletons$CapturePanelsKt`.recPlayIcon)
        IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, deleteLabel, tint = OneTap.colors.live) }
    }
}

/** A delete the Recordings tab asks about first: its question, button, failure text and the delete itself. */
private class DeleteAsk(val text: Int, val label: Int, val failed: Int, val delete: suspend CoroutineScope.() -> Boolean)

/** Asks before a file goes: [text] with [label] to delete and cancel. */
@Composable
private fun DeleteConfirmDialog(text: String, label: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onDismiss(); onConfirm() }) { Text(label, color = OneTap.colors.live) } },
        dismissButton = { TextButton(onClick = onDismiss, content = `ComposableSingletons$CapturePanelsKt`.recCancelLabel) },
        text = { Text(text) },
    )
}

/** Opens [f] in another app through the app's FileProvider; false when nothing can. */
private fun openCaptureFile(ctx: Context, f: File, mime: String): Boolean = try {
    val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", f)
    ctx.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK))
    true
} catch (e: Exception) {
    false
}

/** The Recordings tab: local recordings, saved replays and snapshots (open, delete), and past streams from the history with export and clear. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecordingsPanel(history: StreamHistoryRecorder, historyOpen: Boolean, snapshots: SnapshotService) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val historyGen = remember { mutableStateOf(0) }
    val thermalFmt = stringResource(R.string.cap_hist_thermal_level)
    val rows by produceState(emptyList<Pair<StreamSession, CaptureIndex.Row>>(), historyGen.value, historyOpen) {
        value = withContext(Dispatchers.IO) { MainActivityStreamScreenClosure43x1x1(history, thermalFmt)(this) }
    }
    val totals by produceState(Triple(0, 0L, 0L), historyGen.value, historyOpen) { value = withContext(Dispatchers.IO) { history.historyStore().totals() } }
    // Sub-tabs (CaptureTab); the file lists reload on each change.
    val sub = remember { mutableStateOf(CaptureTab.RECORDINGS) }
    val fileGen = remember { mutableStateOf(0) }
    val replayStore = remember { ReplayStore(ctx) }
    val recordings by produceState(emptyList<File>(), sub.value, fileGen.value) {
        value = withContext(Dispatchers.IO) {
            RecordingOptions.recordingsDir(ctx).listFiles()?.filter { it.isFile && it.extension in RecordFormat.EXTENSIONS }
                ?.sortedByDescending { it.lastModified() }.orEmpty()
        }
    }
    val replays by produceState(emptyList<SavedReplay>(), sub.value, fileGen.value) { value = withContext(Dispatchers.IO) { replayStore.load() } }
    val shots by produceState(emptyList<SavedSnapshot>(), sub.value, fileGen.value) {
        value = withContext(Dispatchers.IO) {
            snapshots.dir().listFiles()?.filter { it.isFile }?.map { SavedSnapshot(it.name, it.lastModified(), it.length()) }
                ?.sortedByDescending { it.createdAtMs }.orEmpty()
        }
    }
    // The delete waiting on its confirm dialog.
    val pending = remember { mutableStateOf<DeleteAsk?>(null) }
    val toast: (Int) -> Unit = { res -> Toast.makeText(ctx, ctx.getString(res), Toast.LENGTH_SHORT).show() }
    val at: (Long) -> String = { DateFormat.getDateTimeInstance().format(Date(it)) }
    val size: (Long) -> String = { Formatter.formatShortFileSize(ctx, it) }
    val onExport: (File) -> Unit = { f -> Toast.makeText(ctx, f.name, Toast.LENGTH_SHORT).show() }
    PanelScaffold(stringResource(R.string.tab_recordings)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            CaptureTab.entries.zip(listOf(R.string.cap_tab_recordings, R.string.cap_tab_replays, R.string.cap_tab_snapshots, R.string.cap_tab_history)).forEach { (t, res) ->
                FilterChip(sub.value == t, { sub.value = t }, label = { Text(stringResource(res)) })
            }
        }
        when (sub.value) {
            CaptureTab.RECORDINGS -> {
                if (recordings.isEmpty()) Text(stringResource(R.string.rec_empty), color = OneTap.colors.dim)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(recordings, key = { it.name }) { f ->
                        val mime = RecordFormat.entries.firstOrNull { it.ext == f.extension }?.mime ?: "video/*"
                        CaptureFileRow(f.name, at(f.lastModified()) + " · " + size(f.length()), stringResource(R.string.rec_delete),
                            { if (!openCaptureFile(ctx, f, mime)) toast(R.string.rec_open_failed) }) {
                            pending.value = DeleteAsk(R.string.rec_delete_confirm, R.string.rec_delete, R.string.rec_delete_failed) { f.delete() }
                        }
                    }
                }
            }
            CaptureTab.REPLAYS -> {
                if (replays.isEmpty()) Text(stringResource(R.string.cap_rep_list_empty), color = OneTap.colors.dim)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(replays, key = { it.id }) { r ->
                        CaptureFileRow(stringResource(R.string.cap_rep_item, at(r.createdAtMs)),
                            "%ds · %dx%d · %s".format(r.durationMs / 1000, r.width, r.height, size(r.sizeBytes)), stringResource(R.string.cap_rep_delete),
                            { if (!openCaptureFile(ctx, replayStore.file(r), "video/mp4")) toast(R.string.cap_open_failed) }) {
                            pending.value = DeleteAsk(R.string.cap_rep_delete_confirm, R.string.cap_rep_delete, R.string.cap_rep_delete_failed) { replayStore.delete(r.id) }
                        }
                    }
                }
            }
            CaptureTab.SNAPSHOTS -> {
                if (shots.isEmpty()) Text(stringResource(R.string.cap_snap_gallery_empty), color = OneTap.colors.dim)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(shots, key = { it.fileName }) { shot ->
                        val f = File(snapshots.dir(), shot.fileName)
                        CaptureFileRow(shot.fileName, at(shot.createdAtMs) + " · " + size(shot.sizeBytes), stringResource(R.string.cap_snap_delete),
                            { if (!openCaptureFile(ctx, f, "image/jpeg")) toast(R.string.cap_snap_open_failed) }) {
                            pending.value = DeleteAsk(R.string.cap_snap_delete_confirm, R.string.cap_snap_delete, R.string.rec_delete_failed) { f.delete() }
                        }
                    }
                }
            }
            CaptureTab.HISTORY -> {
                Row {
                    TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityStreamScreenClosure61x6x17x1x1(history, false, onExport)(this) } }, content = `ComposableSingletons$CapturePanelsKt`.exportCsvLabel)
                    TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityStreamScreenClosure61x6x17x1x1(history, true, onExport)(this) } }, content = `ComposableSingletons$CapturePanelsKt`.exportJsonLabel)
                    TextButton(onClick = { scope.launch(Dispatchers.IO) { MainActivityStreamScreenClosure61x6x16x1x1(history, historyGen)(this) } }, content = `ComposableSingletons$CapturePanelsKt`.historyClearLabel)
                }
                if (rows.isEmpty()) Text(stringResource(R.string.cap_hist_empty), color = OneTap.colors.dim)
                else {
                    // All kept sessions: count, time and bytes sent; the store keeps the newest MAX_ENTRIES.
                    val (n, sec, bytes) = totals
                    Text(stringResource(R.string.cap_hist_totals) + " $n · %d:%02d:%02d · %s".format(sec / 3600, sec / 60 % 60, sec % 60, size(bytes)), color = OneTap.colors.dim, fontSize = 12.sp)
                    if (n >= StreamHistoryStore.MAX_ENTRIES) Text(stringResource(R.string.cap_hist_trimmed), color = OneTap.colors.dim, fontSize = 12.sp)
                    if (rows.any { it.second.congestionSec > 0 }) Text(stringResource(R.string.cap_hist_congestion_note), color = OneTap.colors.dim, fontSize = 12.sp)
                }
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(rows, key = { it.second.id }) { (s, r) ->
                        Row(Modifier.fillMaxWidth().background(OneTap.colors.panel, RoundedCornerShape(12.dp)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(DateFormat.getDateTimeInstance().format(Date(r.startedAtMs)) + " · " + stringResource(R.string.cap_hist_platforms) + " " + r.platforms, color = OneTap.colors.text)
                                Text(
                                    stringResource(R.string.cap_hist_duration) + " %d:%02d · ".format(r.durationSec / 60, r.durationSec % 60) +
                                        stringResource(R.string.cap_hist_quality) + " " + r.quality + " · " + stringResource(R.string.cap_hist_avg_bitrate) + " %.1f Mbps".format(s.bitrateMbps()),
                                    color = OneTap.colors.dim, fontSize = 12.sp,
                                )
                                Text(
                                    listOfNotNull(
                                        stringResource(R.string.cap_hist_peak_bitrate) + " ${r.peakBitrateKbps} kbps",
                                        stringResource(R.string.cap_hist_min_bitrate) + " ${r.minBitrateKbps} kbps",
                                        stringResource(R.string.cap_hist_reconnects) + " ${r.reconnects}",
                                        r.thermalLabel.ifEmpty { null }?.let { stringResource(R.string.cap_hist_thermal) + " " + it },
                                        stringResource(R.string.cap_hist_viewers) + " " + (r.peakViewers?.toString() ?: stringResource(R.string.cap_hist_viewers_unknown)),
                                        stringResource(R.string.cap_hist_snapshots) + " ${r.snapshots}",
                                        stringResource(R.string.cap_hist_replays) + " ${r.replaysSaved}",
                                        stringResource(R.string.cap_hist_sent) + " %.1f MB".format(s.sentMb()),
                                        stringResource(R.string.cap_hist_dropped) + " ${r.droppedFrames}",
                                        stringResource(R.string.cap_hist_min_health) + " ${r.minHealth}",
                                        stringResource(R.string.cap_hist_congestion) + " ${r.congestionSec} s",
                                        stringResource(R.string.cap_hist_congestion_pct) + " ${s.congestionPct()}%",
                                        if (r.batteryStartPct >= 0 && r.batteryEndPct >= 0) stringResource(R.string.cap_hist_battery) + " ${r.batteryStartPct}% → ${r.batteryEndPct}%" else null,
                                        stringResource(R.string.cap_hist_chat) + " ${r.chatMessages}",
                                        stringResource(R.string.cap_hist_alerts) + " ${r.alerts}",
                                        if (r.recorded) stringResource(R.string.cap_hist_recorded) else null,
                                        if (r.unclean) stringResource(R.string.cap_hist_unclean) else null,
                                        if (s.countsPartial) stringResource(R.string.cap_hist_counts_partial) else null,
                                    ).joinToString(" · "),
                                    color = OneTap.colors.dim, fontSize = 12.sp,
                                )
                            }
                            TextButton(onClick = {
                                pending.value = DeleteAsk(R.string.cap_hist_delete_confirm, R.string.cap_hist_delete, R.string.rec_delete_failed) { MainActivityStreamScreenClosure61x6x15x1x1(history, r.id, historyGen)(this); true }
                            }) {
                                Text(stringResource(R.string.cap_hist_delete))
                            }
                        }
                    }
                }
            }
        }
    }
    pending.value?.let { a ->
        DeleteConfirmDialog(stringResource(a.text), stringResource(a.label), { pending.value = null }) {
            scope.launch {
                if (!withContext(Dispatchers.IO) { a.delete(this) }) toast(a.failed)
                fileGen.value++
            }
        }
    }
}

/** What the subscription gate shows while it is closed: subscribe or trial, restore by email, device limit, later. */
@Composable
fun PaywallScreen(gate: SubscriptionGate, onLater: () -> Unit) {
    val ctx = LocalContext.current
    val price by gate.price.collectAsState()
    val trial by gate.freeTrialAvailable.collectAsState()
    val deviceLimitHit by gate.deviceLimitHit.collectAsState()
    val restoring = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().background(OneTap.colors.bg).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (deviceLimitHit) {
            Text(stringResource(R.string.devlimit_title), color = OneTap.colors.text, fontSize = 22.sp)
            Text(stringResource(R.string.devlimit_body), color = OneTap.colors.dim)
            Button(onClick = { gate.claimThisDevice() }, content = ComposableSingletons.useDeviceLimitButton)
            Text(stringResource(R.string.devlimit_note), color = OneTap.colors.dim, fontSize = 12.sp)
        } else if (restoring.value) {
            Text(stringResource(R.string.restore_email_title), color = OneTap.colors.text, fontSize = 22.sp)
            Text(stringResource(R.string.restore_email_body), color = OneTap.colors.dim)
            OutlinedTextField(email.value, { email.value = it }, label = ComposableSingletons.restoreEmailLabel)
            Button(enabled = email.value.contains('@'), onClick = { gate.restoreWithEmail(email.value.trim()); restoring.value = false }, content = ComposableSingletons.restoreEmailConfirmButton)
        } else {
            Text(stringResource(R.string.paywall_title), color = OneTap.colors.text, fontSize = 22.sp)
            Text(stringResource(R.string.paywall_body), color = OneTap.colors.dim)
            Text(stringResource(if (trial) R.string.paywall_then_price else R.string.paywall_price) + " " + price, color = OneTap.colors.text)
            Button(onClick = { (ctx as? Activity)?.let { gate.launchPurchase(it) } }) {
                Text(stringResource(if (trial) R.string.paywall_start_trial else R.string.paywall_subscribe))
            }
            TextButton(onClick = { if (gate.supportsEmailRestore) restoring.value = true else gate.refresh() }, content = ComposableSingletons.paywallRestoreButton)
        }
        TextButton(onClick = onLater, content = ComposableSingletons.paywallLaterButton)
    }
}

/** One chat line: the sender, then the text with its known emotes as images; a deleted line shows the label instead. */
@Composable
private fun ChatLine(m: UnifiedMessage, emotes: EmoteCatalog?, modifier: Modifier) {
    if (m.state.deleted) {
        Text(m.user + ": " + stringResource(R.string.chat_deleted_label), color = Color.White.copy(alpha = 0.5f), fontSize = 13.sp, modifier = modifier)
        return
    }
    val inline = HashMap<String, InlineTextContent>()
    val line = buildAnnotatedString {
        append(m.user + ": ")
        (emotes?.tokenize(m.text) ?: listOf(ChatToken.Words(m.text))).forEachIndexed { i, t ->
            if (i > 0) append(" ")
            when (t) {
                is ChatToken.Words -> append(t.text)
                is ChatToken.Emote -> {
                    // Not loaded yet: its name for now, the image once the catalog has it.
                    val img = emotes?.images?.get(t.url)
                    if (img == null) { emotes?.request(t.url); append(t.name) }
                    else {
                        inline[t.url] = InlineTextContent(Placeholder((18 * img.aspect).sp, 18.sp, PlaceholderVerticalAlign.Center)) { Image(img.bitmap, t.name) }
                        appendInlineContent(t.url, t.name)
                    }
                }
            }
        }
    }
    Text(line, color = Color.White, fontSize = 13.sp, inlineContent = inline, modifier = modifier)
}

/** A setting's label with its switch, and its help line when it has one; returns whether it is on. */
@Composable
private fun CardSwitch(label: Int, initial: Boolean, help: Int? = null, onChange: (Boolean) -> Unit): Boolean {
    val on = remember { mutableStateOf(initial) }
    Row(Modifier.toggleable(on.value) { on.value = it; onChange(it) }, verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(label), color = OneTap.colors.text, modifier = Modifier.weight(1f))
        Switch(on.value, null)
    }
    if (help != null) Text(stringResource(help), color = OneTap.colors.dim, fontSize = 12.sp)
    return on.value
}

/** Chat overlay settings (shown, opacity, deleted lines, emotes) and the language the bot and TTS speak. */
@Composable
fun ChatOverlaySettingsCard(settings: SettingsStore) {
    val opacity = remember { mutableStateOf(settings.chatOpacity) }
    val lang = remember { mutableStateOf(settings.language) }
    IntCard {
        CardSwitch(R.string.chat_overlay_enable, settings.chatEnabled) { settings.chatEnabled = it }
        Text(stringResource(R.string.chat_move_hint), color = OneTap.colors.dim, fontSize = 12.sp)
        Text(stringResource(R.string.chat_opacity), color = OneTap.colors.text)
        Slider(opacity.value, { opacity.value = it; settings.chatOpacity = it })
        CardSwitch(R.string.chat_show_deleted, settings.chatShowDeleted) { settings.chatShowDeleted = it }
        CardSwitch(R.string.chat_emotes_enable, settings.chatEmotes) { settings.chatEmotes = it }
        Text(stringResource(R.string.chat_emotes_hint), color = OneTap.colors.dim, fontSize = 12.sp)
        Text(stringResource(R.string.language), color = OneTap.colors.text)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(BotStrings.SYSTEM to R.string.lang_system, "en" to R.string.lang_en, "nb" to R.string.lang_nb).forEach { (v, res) ->
                FilterChip(lang.value == v, { settings.language = v; lang.value = v }, label = { Text(stringResource(res)) })
            }
        }
    }
}

/** Puts the built-in overlays the settings switch on (and the logo, when on) on the stream. */
fun applySavedOverlays(ctx: Context, settings: SettingsStore, engine: StreamEngine) =
    engine.applyOverlays(settings.overlayClock, settings.overlayStatus, settings.overlaySpeed,
        if (settings.overlayLogo) loadLogoBitmap(ctx) else null)

/** Built-in overlays (clock, status, speed, logo) go to the engine at once; the web overlay starts when the sheet closes. */
@Composable
fun OverlaysSettingsCard(settings: SettingsStore, engine: StreamEngine) {
    val ctx = LocalContext.current
    val apply = { applySavedOverlays(ctx, settings, engine) }
    val logoSet = remember { mutableStateOf(File(ctx.filesDir, "logo.png").isFile) }
    val pickLogo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val saved = uri != null && copyPickedImage(ctx, uri, "logo.png") != null
        if (saved) { logoSet.value = true; apply() }
    }
    val webUrl = remember { mutableStateOf(settings.webOverlayUrl) }
    IntCard {
        Text(stringResource(R.string.overlays_title), color = OneTap.colors.text, fontSize = 15.sp)
        Text(stringResource(R.string.overlays_help), color = OneTap.colors.dim, fontSize = 12.sp)
        CardSwitch(R.string.ov_clock, settings.overlayClock) { settings.overlayClock = it; apply() }
        CardSwitch(R.string.ov_status, settings.overlayStatus) { settings.overlayStatus = it; apply() }
        CardSwitch(R.string.ov_speed, settings.overlaySpeed) { settings.overlaySpeed = it; apply() }
        CardSwitch(R.string.ov_logo, settings.overlayLogo) { settings.overlayLogo = it; apply() }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { pickLogo.launch("image/*") }, content = ComposableSingletons.chooseLogoButton)
            if (logoSet.value) Text(stringResource(R.string.logo_set), color = OneTap.colors.ok, fontSize = 12.sp)
        }
        CardSwitch(R.string.ov_web, settings.webOverlayEnabled) { settings.webOverlayEnabled = it }
        OutlinedTextField(webUrl.value, { webUrl.value = it; settings.webOverlayUrl = it }, label = ComposableSingletons.overlayWebUrlLabel, singleLine = true)
        Text(stringResource(R.string.ov_web_help) + " " + stringResource(R.string.ov_web_pace), color = OneTap.colors.dim, fontSize = 12.sp)
    }
}

/** Blerp: the soundboard page plays into the stream (and the phone); it starts when the sheet closes. */
@Composable
fun BlerpSettingsCard(settings: SettingsStore) {
    val url = remember { mutableStateOf(settings.blerpUrl) }
    IntCard {
        Text(stringResource(R.string.blerp_title), color = OneTap.colors.text, fontSize = 15.sp)
        Text(stringResource(R.string.blerp_help), color = OneTap.colors.dim, fontSize = 12.sp)
        CardSwitch(R.string.blerp_enable, settings.blerpEnabled) { settings.blerpEnabled = it }
        OutlinedTextField(url.value, { url.value = it; settings.blerpUrl = it }, label = ComposableSingletons.blerpUrlLabel, singleLine = true)
        CardSwitch(R.string.blerp_to_phone, settings.blerpToPhone) { settings.blerpToPhone = it }
    }
}

/** Saves the chat overlay's position and size (dp) once a drag or resize ends. */
fun chatOverlayPersist(
    settings: SettingsStore,
    x: MutableState<Float>, y: MutableState<Float>, w: MutableState<Float>, h: MutableState<Float>,
) {
    settings.chatX = x.value; settings.chatY = y.value
    settings.chatW = w.value; settings.chatH = h.value
}

/** Replay speed setting ("1x", "0.5x", …) as a playback factor; 1 when it can't be read. */
fun String.replaySpeedFactor(): Float = removeSuffix("x").toFloatOrNull() ?: 1f

/** After a stream ends: what it looked like. */
@Composable
fun StreamSummaryDialog(s: StreamSummary, onDismiss: () -> Unit) {
    val rows = listOf(
        R.string.summary_duration to Uptime.format(s.durationSec * 1000),
        R.string.summary_avg_bitrate to "${s.avgBitrateKbps} kbps",
        R.string.summary_min_bitrate to "${s.minBitrateKbps} kbps",
        R.string.summary_min_health to s.minHealth.toString(),
        R.string.summary_reconnects to s.reconnects.toString(),
        R.string.summary_thermal to s.thermalEvents.toString(),
        R.string.summary_congestion to Uptime.format(s.congestionSec * 1000L),
        R.string.summary_platforms to s.platforms,
        R.string.summary_recorded to if (s.recorded) "✓" else "—",
    )
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) } },
        title = { Text(stringResource(R.string.summary_title)) },
        text = { Column { rows.forEach { (label, v) -> Text(stringResource(label) + ": " + v) } } },
    )
}

/** Counts down before a remote start (or a bot's stop) goes ahead; cancel, or leaving the screen, says no. */
@Composable
fun RemoteStartCountdownDialog(title: Int, request: CompletableDeferred<Boolean>) {
    val left = remember(request) { mutableStateOf(5) }
    LaunchedEffect(request) {
        while (left.value > 0) { delay(1_000); left.value-- }
        request.complete(true)
    }
    DisposableEffect(request) { MainActivityRemoteStartCountdownDialogLambdaInlinedOnDisposeClosure4x0x1(request) }
    AlertDialog(
        onDismissRequest = { request.complete(false) },
        confirmButton = {},
        dismissButton = { TextButton(onClick = { request.complete(false) }, content = ComposableSingletons.remoteStartCancelButton) },
        title = { Text(stringResource(title)) },
        text = { Text(left.value.toString(), fontSize = 40.sp) },
    )
}
