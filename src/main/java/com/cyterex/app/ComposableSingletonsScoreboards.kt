package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

// Shared composable contents for the scoreboard buttons and labels.
internal object `ComposableSingletons$ScoreboardsKt` {
    internal val `lambda$-1067078330`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_undo))
    }
    internal val `lambda$754547133`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_reset))
    }
    internal val `lambda$-1050937149`: @Composable RowScope.() -> Unit = {
        Text("\u22121")
    }
    internal val `lambda$-929245702`: @Composable RowScope.() -> Unit = {
        Text("+1")
    }
    internal val `lambda$1789168860`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_reset))
    }
    internal val `lambda$2107582750`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_possession_none))
    }
    internal val `lambda$340558447`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_padel_point_home))
    }
    internal val `lambda$1108405208`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_padel_point_away))
    }
    internal val `lambda$1072025848`: @Composable RowScope.() -> Unit = {
        Text("\u22121")
    }
    internal val `lambda$1073179503`: @Composable RowScope.() -> Unit = {
        Text("+1")
    }
    internal val `lambda$2080102192`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_golf_par))
    }
    internal val `lambda$1870841335`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.widget_golf_new_round))
    }
    internal val `lambda$-604356724`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_period), fontSize = 11.sp)
    }
    internal val `lambda$1604396169`: @Composable RowScope.() -> Unit = {
        Text("\u22121")
    }
    internal val `lambda$1081863730`: @Composable RowScope.() -> Unit = {
        Text("+1")
    }
    internal val `lambda$870942696`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_secondary), fontSize = 11.sp)
    }
    internal val `lambda$1380651091`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_layout_stacked))
    }
    internal val `lambda$-1614907780`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_teams_layout_side))
    }
    internal val `lambda$-158434171`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_padel_partner), fontSize = 11.sp)
    }
    internal val `lambda$1887672430`: @Composable () -> Unit = {
        Text(stringResource(R.string.widget_padel_partner), fontSize = 11.sp)
    }
}
