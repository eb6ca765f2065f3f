package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Лямбды панелей из BetaPanels.kt. */
internal object ComposableSingletons {
    object BetaPanelsKt {
        internal val `lambda$_1192035075`: @Composable () -> Unit = {
            Icon(B2.Q4_2.a(), null)
        }

        internal val `lambda$315616826`: @Composable () -> Unit = {
            Icon(B2.n5_2.a(), null)
        }

        internal val `lambda$1928028227`: @Composable () -> Unit = {
            Icon(B2.G_2.a(), null)
        }

        internal val `lambda$1641630488`: @Composable () -> Unit = {
            // Подпись вкладки нижней панели.
            Text(
                text = stringResource(R.string.tab_stream),
                fontSize = 11.sp,
            )
        }

        internal val `lambda$742171324`: @Composable () -> Unit = {
            Icon(Icons.Filled.VideoLibrary, null)
        }

        internal val `lambda$_719130409`: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_camera),
                fontSize = 11.sp,
            )
        }

        internal val `lambda$_1618589573`: @Composable () -> Unit = {
            Icon(Icons.Filled.Sensors, null)
        }

        internal val `lambda$_292575911`: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_recordings),
                fontSize = 11.sp,
            )
        }

        internal val `lambda$2068184986`: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_settings),
                fontSize = 11.sp,
            )
        }

        internal val `lambda$1856691092`: @Composable () -> Unit = {
            // Заголовок диалога имени сцены.
            Text(
                text = stringResource(R.string.scene_name),
            )
        }

        internal val `lambda$_2066541664`: @Composable LazyItemScope.() -> Unit = {
            SectionHeading(stringResource(R.string.dash_group_stream))
        }

        internal val `lambda$_2120530546`: @Composable LazyItemScope.() -> Unit = {
            SectionHeading(stringResource(R.string.dash_group_device))
        }

        internal val `lambda$_883129750`: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.save),
                fontWeight = S0.k_2.Y,
            )
        }

        internal val `lambda$_1603770848`: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_dashboard),
                fontSize = 11.sp,
            )
        }

        internal val `lambda$1751951543`: @Composable RowScope.() -> Unit = {
            // Удаление сцены.
            Text(
                text = stringResource(R.string.scene_delete),
                color = pLive,
                fontSize = 13.sp,
            )
        }

        internal val `lambda$1000544570`: @Composable RowScope.() -> Unit = {
            Icon(
                B2.K_2.a(),
                null,
                Modifier.size(18.dp),
                pOk,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.stream_info_title),
                color = pOk,
                fontSize = 15.sp,
            )
        }

        internal val `lambda$1617827205`: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.stream_open_settings),
                color = pOk,
                fontSize = 15.sp,
            )
        }
    }
}
