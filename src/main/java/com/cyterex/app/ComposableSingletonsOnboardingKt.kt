/*
 * Holds four button-content lambdas for the onboarding buttons, each stored once in this singleton
 * and forwarding to a private composable that draws one Text from a string resource. Because the
 * fields are created with the object, callers get the same lambda instances on every recomposition
 * rather than new ones. The continue, get-started and done labels share 16 sp bold styling, while
 * the skip label is smaller at 13 sp and tinted with oDim.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsOnboardingKt {
    /**
     * The RowScope receiver lets each lambda be passed directly as the content of a Row-based
     * slot, such as a Material3 button body.
     */
    internal val doneButtonLambda: @Composable RowScope.() -> Unit = { doneButtonContent() }

    internal val continueButtonLambda: @Composable RowScope.() -> Unit = { continueButtonContent() }

    internal val getStartedButtonLambda: @Composable RowScope.() -> Unit = { getStartedButtonContent() }

    internal val skipButtonLambda: @Composable RowScope.() -> Unit = { skipButtonContent() }

    @Composable
    private fun RowScope.continueButtonContent() {
        Text(
            stringResource(R.string.ob_continue),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @Composable
    private fun RowScope.skipButtonContent() {
        Text(
            stringResource(R.string.ob_skip),
            color = oDim,
            fontSize = 13.sp
        )
    }

    @Composable
    private fun RowScope.getStartedButtonContent() {
        Text(
            stringResource(R.string.ob_get_started),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @Composable
    private fun RowScope.doneButtonContent() {
        Text(
            stringResource(R.string.ob_done),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
