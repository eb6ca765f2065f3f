package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the YouTube device-code sign-in, showing the user code and verification address while
 * waiting, and enables the YouTube destination once a token is granted.
 */
internal class OnboardingOnboardingOverlayClosure2x1x4x2x1x1(
    private val ctx: Context,
    private val busy: MutableState<Boolean>,
    private val code: MutableState<String?>,
    private val codeUrl: MutableState<String?>,
    private val settings: SettingsStore,
    private val doneName: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val auth = YouTubeAuth(ctx)
        val d = auth.requestDeviceCode()

        if (d == null) {
            busy.value = false
            return
        }
        code.value = d.userCode
        codeUrl.value = d.verificationUrl
        val token = auth.waitForApproval(d)
        code.value = null
        if (token != null) {
            settings.enableDestination("youtube")
            doneName.value = "YouTube"
        }
        busy.value = false
    }
}
