/*
 * Defines fixed composable lambdas that supply the text for scoreboard buttons and labels, each
 * built once as a property of a single object so every caller reuses the same instance. Most take
 * a RowScope receiver; the rest are plain composables. Resource-backed texts are resolved with
 * stringResource at composition, so they follow the current configuration, while the ±1 labels use
 * literal text.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

// Shared composable contents for the scoreboard buttons and labels.
internal object `ComposableSingletons$ScoreboardsKt` {
    /**
     * The RowScope receiver means this lambda can only be passed where RowScope content is
     * expected, such as the content slot of a Material button.
     */
    internal val undoLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_undo))
    }
    internal val scoreResetLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_reset))
    }
    /**
     * The escape is the Unicode minus sign rather than an ASCII hyphen, and the golf and teams
     * minus labels use the same text.
     */
    internal val minusOneLabel: @Composable RowScope.() -> Unit = {
        Text("\u22121")
    }
    internal val plusOneLabel: @Composable RowScope.() -> Unit = {
        Text("+1")
    }
    internal val clockResetLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_reset))
    }
    /**
     * No receiver, so this fits slots that take a plain composable instead of RowScope content.
     */
    internal val possessionNoneLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_possession_none))
    }
    internal val padelPointHomeLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_padel_point_home))
    }
    internal val padelPointAwayLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_padel_point_away))
    }
    internal val golfMinusOneLabel: @Composable RowScope.() -> Unit = {
        Text("\u22121")
    }
    internal val golfPlusOneLabel: @Composable RowScope.() -> Unit = {
        Text("+1")
    }
    internal val golfParLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_golf_par))
    }
    internal val golfNewRoundLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_golf_new_round))
    }
    /**
     * The fixed 11.sp size still scales with the user's font size setting, because sp units do.
     */
    internal val teamsPeriodLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_period), fontSize = 11.sp)
    }
    internal val teamsMinusOneLabel: @Composable RowScope.() -> Unit = {
        Text("\u22121")
    }
    internal val teamsPlusOneLabel: @Composable RowScope.() -> Unit = {
        Text("+1")
    }
    internal val teamsSecondaryLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_secondary), fontSize = 11.sp)
    }
    internal val teamsLayoutStackedLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_layout_stacked))
    }
    internal val teamsLayoutSideLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_layout_side))
    }
    /**
     * Both partner labels read the same string resource, so they render identical text.
     */
    internal val padelPartnerALabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_padel_partner), fontSize = 11.sp)
    }
    internal val padelPartnerBLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_padel_partner), fontSize = 11.sp)
    }
}
