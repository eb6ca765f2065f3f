/*
 * Shows a full-screen, three-step first-run flow and records which streaming destination the user
 * switched on. An integer step picks which block the column renders. On the platform step, Twitch
 * and YouTube launch a coroutine that is handed the busy, code, verify-URL and connected-name
 * state holders. Kick opens a Custom Tab and is finished by a KickAuthEvents version bump together
 * with a lifecycle resume, while cloud completes at once. The done button on the last step and the
 * skip button on earlier steps both call onDone.
 */
package com.cyterex.app

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.launch

/**
 * Each color getter reads OneTap.colors on every access inside composition, so these follow the
 * current theme rather than holding a value fixed when the file loads.
 */
private val oBg: Color @Composable get() = OneTap.colors.bg
internal val oDim: Color @Composable get() = OneTap.colors.dim
private val oLive: Color @Composable get() = OneTap.colors.live
private val oOk: Color @Composable get() = OneTap.colors.ok
private val oOnAccent: Color @Composable get() = OneTap.colors.onAccent
private val oPanel: Color @Composable get() = OneTap.colors.panel
private val oText: Color @Composable get() = OneTap.colors.text

/**
 * Saves a new destination list in which every entry whose id matches is marked enabled; a null key
 * keeps that entry's existing key and a non-null one replaces it. If no entry has that id, the
 * list is saved unchanged, and duplicate entries with the same id are all updated. For example,
 * enableDestination("kick") on [twitch(off), kick(off, key k1)] saves kick as enabled and still
 * holding k1.
 */
internal fun SettingsStore.enableDestination(id: String, key: String? = null) =
    saveDestinations(destinations().map { if (it.id == id) it.copy(enabled = true, key = key ?: it.key) else it })

/** Three-step onboarding: welcome, connect a streaming platform, ready. */
@Composable
fun OnboardingOverlay(
    settings: SettingsStore,
    onDone: () -> Unit,
) {
    val ctx = LocalContext.current
    val activity = ctx as? Activity
    val scope = rememberCoroutineScope()

    // Current page: 0 is welcome, 1 is the platform choice and any other value is the ready page;
    // the dots at the bottom light every index up to this value.
    var step by remember { mutableStateOf(0) }
    // The holders themselves are kept, not only their delegated values, so they can be passed into
    // the sign-in coroutines below, which can write them after this composition has moved on.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    // Device-flow sign-in: the code to type in and the page to type it into.
    val codeState = remember { mutableStateOf<String?>(null) }
    val code by codeState
    val verifyUrlState = remember { mutableStateOf<String?>("") }
    val verifyUrl by verifyUrlState
    // Name of the platform that was connected; null = nothing connected yet.
    val doneNameState = remember { mutableStateOf<String?>(null) }
    var doneName by doneNameState

    // Kick signs in through the browser, so watch for the auth event version to move past
    // the value seen when this screen opened.
    val kickVersion by KickAuthEvents.version.collectAsState()
    // Captured once per screen instance, so a sign-in that finished before the overlay opened does
    // not count as a new Kick login.
    val kickBaseline = remember { KickAuthEvents.version.value }
    // True from the Kick button tap until the next ON_RESUME, that is, until the user comes back
    // from the browser tab.
    var kickPending by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // On return to the app the spinner is dropped whether or not sign-in succeeded, so a
        // cancelled browser sign-in puts the platform buttons back; a success is picked up
        // separately by the effect below.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && kickPending) {
                kickPending = false
                busy = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the owner changes or the overlay leaves composition stops a
        // stale callback from writing to state that is no longer shown.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Reruns on each version change and marks Kick connected only if the version moved past the
    // baseline, the user is still on the platform step and KickAuth reports a login, so a bump
    // that arrives on another step is ignored.
    LaunchedEffect(kickVersion) {
        if (kickVersion > kickBaseline && step == 1 && KickAuth(ctx).isLoggedIn) {
            doneName = "Kick"
            busy = false
        }
    }

    // The outer Box lets the step dots sit over the scrolling column at the bottom edge.
    Box(Modifier.fillMaxSize().background(oBg)) {
        // Inset padding keeps content clear of the system bars and keyboard, and vertical
        // scrolling lets the centered content still fit on short screens.
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()
                .verticalScroll(rememberScrollState()).padding(28.dp, 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(Modifier.size(64.dp).background(oLive, CircleShape)) {
                Box(Modifier.size(24.dp).align(Alignment.Center).background(Color.White, CircleShape))
            }
            Spacer(Modifier.height(24.dp))

            when (step) {
                0 -> {
                    Text(
                        stringResource(R.string.ob_welcome_title), color = oText, fontSize = 26.sp,
                        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        stringResource(R.string.ob_welcome_body), color = oDim, fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(28.dp))
                    Button(
                        onClick = { step = 1 },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = oLive),
                        content = ComposableSingletonsOnboardingKt.getStartedButtonLambda,
                    )
                }

                1 -> {
                    Text(
                        stringResource(R.string.ob_platform_title), color = oText, fontSize = 22.sp,
                        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.ob_platform_body), color = oDim, fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(20.dp))
                    // The order of checks decides what step 1 shows: a connected platform wins,
                    // then a pending device code, then a plain spinner while busy, and only
                    // otherwise the platform buttons.
                    if (doneName != null) {
                        Text(
                            stringResource(R.string.ob_logged_in, doneName ?: ""), color = oOk, fontSize = 16.sp,
                            fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(20.dp))
                        Button(
                            onClick = { step = 2 },
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = oLive),
                            content = ComposableSingletonsOnboardingKt.continueButtonLambda,
                        )
                    } else if (code != null) {
                        // Shown while a device-flow sign-in waits: the user opens verifyUrl
                        // elsewhere and types the large code below, and the spinner shows the wait
                        // is still open.
                        Text(
                            stringResource(R.string.ob_enter_code, verifyUrl ?: ""), color = oDim, fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(10.dp))
                        Text(
                            code ?: "",
                            Modifier.background(oPanel, RoundedCornerShape(12.dp)).padding(24.dp, 12.dp),
                            color = oText, fontSize = 32.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp,
                        )
                        Spacer(Modifier.height(14.dp))
                        CircularProgressIndicator(Modifier.size(26.dp), color = oLive)
                    } else if (busy) {
                        CircularProgressIndicator(Modifier.size(32.dp), color = oLive)
                    } else {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The launched block gets the context, the settings and the four state
                            // holders, so the sign-in result reaches the screen through those
                            // holders rather than through a return value.
                            PlatformButton("Twitch", Color(0xFF9146FF)) {
                                busy = true
                                scope.launch(
                                    block = OnboardingOnboardingOverlayClosure2x1x4x1x1x1(
                                        ctx, busyState, codeState, verifyUrlState, settings, doneNameState,
                                    ),
                                )
                            }
                            PlatformButton("YouTube", Color(0xFFFF0000)) {
                                busy = true
                                scope.launch(
                                    block = OnboardingOnboardingOverlayClosure2x1x4x2x1x1(
                                        ctx, busyState, codeState, verifyUrlState, settings, doneNameState,
                                    ),
                                )
                            }
                            // Kick is enabled in settings before sign-in starts, and its stored
                            // key is left as it was because no key is passed.
                            PlatformButton("Kick", Color(0xFF53FC18), true) {
                                busy = true
                                kickPending = true
                                settings.enableDestination("kick")
                                // Sign-in happens in a Custom Tab; the result comes back through KickAuthEvents.
                                val uri = Uri.parse(KickAuth(ctx).authorizeUrl())
                                // Without an Activity no tab is opened; with one, a launch failure
                                // clears busy so the buttons come back.
                                if (activity != null) {
                                    try {
                                        CustomTabsIntent.Builder().build().launchUrl(activity, uri)
                                    } catch (_: Exception) {
                                        busy = false
                                    }
                                }
                            }
                            // Cloud needs no sign-in: enabling the destination and setting
                            // doneName at once moves the screen to the connected state with a
                            // Continue button.
                            PlatformButton(stringResource(R.string.ob_cloud), oOk, true) {
                                settings.enableDestination("cloud")
                                doneName = "OneTap Cloud"
                            }
                        }
                    }
                }

                else -> {
                    Text(
                        stringResource(R.string.ob_ready_title), color = oText, fontSize = 26.sp,
                        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        stringResource(R.string.ob_ready_body), color = oDim, fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(28.dp))
                    Button(
                        onClick = onDone,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = oLive),
                        content = ComposableSingletonsOnboardingKt.doneButtonLambda,
                    )
                }
            }

            Spacer(Modifier.height(16.dp))
            // Skip is offered on the first two steps only; the last step has its own done button,
            // which calls the same onDone.
            if (step < 2) {
                TextButton(onClick = onDone, content = ComposableSingletonsOnboardingKt.skipButtonLambda)
            }
        }

        // Step indicator dots.
        Row(
            Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // On step 1, dots 0 and 1 use the live color and dot 2 uses the panel color; on step 2
            // all three are live.
            for (i in 0 until 3) {
                Box(Modifier.size(8.dp).background(if (i <= step) oLive else oPanel, CircleShape))
            }
        }
    }
}

/**
 * Full-width platform button; darkText swaps the label to near-black, which the Kick and cloud
 * buttons request.
 */
@Composable
private fun PlatformButton(name: String, color: Color, darkText: Boolean = false, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = if (darkText) Color(0xFF0B0E13) else Color.White,
        ),
    ) { Text(name, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
}
