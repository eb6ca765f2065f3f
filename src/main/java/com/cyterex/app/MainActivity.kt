package com.cyterex.app

import android.content.Context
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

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

    // Kick's OAuth redirect: trade the code for tokens, then tell the screens how it went.
    private fun onKickCallback(intent: Intent?) {
        val uri = intent?.data ?: return
        val code = uri.getQueryParameter("code") ?: return
        val state = uri.getQueryParameter("state")
        lifecycleScope.launch {
            if (KickAuth(this@MainActivity).exchangeCode(code, state) != null) KickAuthEvents.bumpSuccess()
            else KickAuthEvents.bumpError()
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
    val engine = remember { StreamEngine(ctx.applicationContext) }
    val gate = remember { createSubscriptionGate(ctx).also { it.connect() } }
    val hasAccessState = gate.subscribed.collectAsState()
    val goLiveFlow = remember { GoLiveFlow(ctx, settings, engine) }
    val stats = engine.stats.collectAsState()
    val scope = rememberCoroutineScope()
    val starting = remember { mutableStateOf(false) }
    val showNoDest = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val chromeVisible = remember { mutableStateOf(true) }
    val chromePoke = remember { mutableStateOf(0) }

    LaunchedEffect(engine) { engine.recordEvents.collect(MainActivityStreamScreenClosure48x1x1(ctx)) }

    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .pointerInput(Unit, MainActivityStreamScreenClosure61x5x1(chromeVisible, chromePoke))
    ) {
        if (chromeVisible.value) {
            val state = stats.value.state
            val live = state == StreamState.CONNECTING || state == StreamState.LIVE || state == StreamState.RETRYING
            Button(
                onClick = {
                    if (live) scope.launch { engine.stopLive() }
                    else if (!starting.value) {
                        starting.value = true
                        scope.launch {
                            val outcome = goLiveFlow.start(hasAccessState.value) { message -> keyFetchWarn(ctx, message) }
                            // As MainActivityStreamScreenClosure61x6x23x1x1, less the OBS hook (RemoteRuntime not in the build yet)
                            starting.value = false
                            if (outcome == GoLiveOutcome.NoDestinations) { showNoDest.value = true; showSettings.value = true }
                            if (outcome == GoLiveOutcome.EngineRefused && engine.stats.value.state == StreamState.IDLE)
                                Toast.makeText(ctx, ctx.getString(R.string.setup_failed), Toast.LENGTH_LONG).show()
                        }
                    }
                },
                modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp),
            ) { Text(stringResource(if (live) R.string.end_stream else R.string.go_live)) }
        }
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
