/*
 * Holds ready-made Compose content lambdas as values of one object, so screens can pass them into
 * icon, label and button slots instead of writing the lambda inline. Each value is created once
 * when the object initializes, so every caller gets the same reference on every recomposition.
 * None of the lambdas keeps state. Text looked up with stringResource is read each time the lambda
 * composes, not when the value is created, so it follows the current resources. The receiver type
 * decides the slot a value fits: plain, RowScope or LazyGridItemScope.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Лямбды панелей из BetaPanels.kt и экранов MainActivity. */
internal object ComposableSingletons {
    /**
     * A nested object has no visibility modifier of its own, but it sits inside an internal
     * object. Its members are therefore reachable only inside this module, as
     * ComposableSingletons.BetaPanels.name.
     */
    object BetaPanels {
        /**
         * The icon lambdas in this group pass null as the content description. Accessibility
         * services treat such an icon as decorative and do not announce it, so the text label next
         * to it has to carry the meaning.
         */
        internal val settingsTabIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.Settings, null)
        }

        internal val cameraIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.CameraAlt, null)
        }

        internal val dashboardIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.Dashboard, null)
        }

        /**
         * Every tab label here uses 11.sp. Changing one tab's size without the others makes the
         * bottom bar labels differ from one another.
         */
        internal val tabStreamLabel: @Composable () -> Unit = {
            // Подпись вкладки нижней панели.
            Text(
                text = stringResource(R.string.tab_stream),
                fontSize = 11.sp,
            )
        }

        internal val videoLibraryIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.VideoLibrary, null)
        }

        internal val tabCameraLabel: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_camera),
                fontSize = 11.sp,
            )
        }

        internal val sensorsIcon: @Composable () -> Unit = {
            Icon(Icons.Filled.Sensors, null)
        }

        internal val tabRecordingsLabel: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_recordings),
                fontSize = 11.sp,
            )
        }

        internal val tabSettingsLabel: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_settings),
                fontSize = 11.sp,
            )
        }

        internal val sceneNameLabel: @Composable () -> Unit = {
            // Заголовок диалога имени сцены.
            Text(
                text = stringResource(R.string.scene_name),
            )
        }

        /**
         * The LazyGridItemScope receiver lets this value be passed directly as the content of a
         * lazy grid item. The heading text is resolved first and then passed to SectionHeading as
         * a plain String.
         */
        internal val dashGroupStreamHeading: @Composable LazyGridItemScope.() -> Unit = {
            SectionHeading(stringResource(R.string.dash_group_stream))
        }

        internal val dashGroupDeviceHeading: @Composable LazyGridItemScope.() -> Unit = {
            SectionHeading(stringResource(R.string.dash_group_device))
        }

        /**
         * This value differs from saveButton at the end of the object, which adds 16.sp and Bold.
         * Editing one does not change the other.
         */
        internal val saveLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.save),
                fontWeight = FontWeight.SemiBold,
            )
        }

        internal val tabDashboardLabel: @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.tab_dashboard),
                fontSize = 11.sp,
            )
        }

        /**
         * This is the only label in the group coloured with pLive. The other labels take their
         * colour from the slot that hosts them.
         */
        internal val sceneDeleteLabel: @Composable RowScope.() -> Unit = {
            // Удаление сцены.
            Text(
                text = stringResource(R.string.scene_delete),
                color = pLive,
                fontSize = 13.sp,
            )
        }

        /**
         * The RowScope receiver places the three children side by side. The icon is 18.dp wide and
         * the spacer adds 8.dp, so the text starts 26.dp after the row's start. The icon and the
         * text share the pOk colour, and the icon has no content description because the text
         * beside it carries the title.
         */
        internal val streamInfoTitleLabel: @Composable RowScope.() -> Unit = {
            Icon(
                Icons.Filled.Info,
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

        internal val streamOpenSettingsLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.stream_open_settings),
                color = pOk,
                fontSize = 15.sp,
            )
        }
    }

    /**
     * Unlike the icons in the nested object, this icon has a localized content description, so
     * accessibility services announce it. Color.copy(alpha = 0.7f) replaces the alpha instead of
     * multiplying it. The tint is therefore drawn at 70 percent opacity even if pScrimText is
     * itself translucent.
     */
    internal val rotateChatIcon: @Composable () -> Unit = {
        val it = Icons.Filled.RotateRight
        val contentDescription = stringResource(R.string.cd_rotate_chat)
        Icon(
            imageVector = it,
            contentDescription = contentDescription,
            modifier = Modifier.size(15.dp),
            tint = pScrimText.copy(alpha = 0.7f),
        )
    }

    /**
     * The AutoMirrored variant is flipped horizontally in right-to-left layouts. The other icons
     * in this object keep the same orientation in every layout direction.
     */
    internal val chatIcon: @Composable () -> Unit = {
        val it = Icons.AutoMirrored.Filled.Chat
        val contentDescription = stringResource(R.string.chat)
        Icon(
            imageVector = it,
            contentDescription = contentDescription,
            modifier = Modifier.size(22.dp),
            tint = pScrimText,
        )
    }

    /**
     * This draws the same vector as BetaPanels.dashboardIcon. It differs by having a 22.dp size, a
     * pScrimText tint and an announced description.
     */
    internal val dashboardTabIcon: @Composable () -> Unit = {
        val it = Icons.Filled.Dashboard
        val contentDescription = stringResource(R.string.tab_dashboard)
        Icon(
            imageVector = it,
            contentDescription = contentDescription,
            modifier = Modifier.size(22.dp),
            tint = pScrimText,
        )
    }

    internal val settingsIcon: @Composable () -> Unit = {
        val it = Icons.Filled.Settings
        val contentDescription = stringResource(R.string.settings)
        Icon(
            imageVector = it,
            contentDescription = contentDescription,
            modifier = Modifier.size(22.dp),
            tint = pScrimText,
        )
    }

    /**
     * This composes nothing. It fits a parameter of type () -> Unit that must be filled but should
     * stay visually empty.
     */
    internal val emptyContent: @Composable () -> Unit = {
    }

    internal val updateTitleLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.update_title),
        )
    }

    internal val endStreamLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.end_stream),
        )
    }

    /**
     * closeTextLabel, closeXLabel and closeIconLabel render identical text, colour and size. Each
     * is a separate value, so editing one leaves the other two unchanged.
     */
    internal val closeTextLabel: @Composable () -> Unit = {
        Text(
            text = "\u2715",
            color = pText,
            fontSize = 20.sp,
        )
    }

    internal val simpleModeLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_mode_simple),
            fontSize = 14.sp,
        )
    }

    internal val advancedModeLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_mode_advanced),
            fontSize = 14.sp,
        )
    }

    internal val pairCodeLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.pair_code_label),
            fontSize = 11.sp,
        )
    }

    internal val serverUrlLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.server_url),
        )
    }

    internal val streamKeyLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.stream_key),
        )
    }

    internal val seTokenLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.se_token),
            fontSize = 11.sp,
        )
    }

    internal val closeXLabel: @Composable () -> Unit = {
        Text(
            text = "\u2715",
            color = pText,
            fontSize = 20.sp,
        )
    }

    internal val chatChannelLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.chat_channel),
        )
    }

    /**
     * This renders the same as autoButton below. Both are plain () -> Unit, not RowScope lambdas,
     * despite the second one's name.
     */
    internal val autoLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.auto),
            fontSize = 12.sp,
        )
    }

    internal val autoButton: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.auto),
            fontSize = 12.sp,
        )
    }

    internal val chooseLogoButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.choose_logo),
            fontSize = 13.sp,
        )
    }

    /**
     * The text here is a fixed literal, not a resource lookup. Unlike the stringResource labels,
     * it stays the same in every locale.
     */
    internal val wifiSsidLabel: @Composable () -> Unit = {
        Text(
            text = "Wi-Fi name (SSID)",
        )
    }

    internal val wifiPasswordLabel: @Composable () -> Unit = {
        Text(
            text = "Wi-Fi password",
        )
    }

    internal val overlayWebUrlLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ov_web_url),
            fontSize = 11.sp,
        )
    }

    /**
     * The URL field labels in this object use 11.sp, like pairCodeLabel and seTokenLabel.
     * serverUrlLabel and streamKeyLabel set no size and take it from the field's own text style.
     */
    internal val blerpUrlLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.blerp_url),
            fontSize = 11.sp,
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons such as Button and
     * TextButton. These two values set no font size, so the text uses the style that the hosting
     * button provides.
     */
    internal val updateLaterButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.update_later),
        )
    }

    internal val updateNowButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.update_now),
        )
    }

    /**
     * This is fixed literal text, like the Wi-Fi labels above, so it does not change with the
     * app's string resources.
     */
    internal val copyAddressButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "Copy address",
        )
    }

    internal val testConnectionButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.test_connection),
            fontSize = 13.sp,
        )
    }

    internal val openGoogleDeviceButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.open_google_device),
            fontSize = 13.sp,
        )
    }

    internal val openActivateButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.open_activate),
            fontSize = 13.sp,
        )
    }

    internal val loginYoutubeButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.login_youtube),
            fontSize = 13.sp,
        )
    }

    internal val loginTwitchButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.login_twitch),
            fontSize = 13.sp,
        )
    }

    internal val loginKickButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.login_kick),
            fontSize = 13.sp,
        )
    }

    internal val reloginButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.relogin_button),
            fontSize = 13.sp,
        )
    }

    internal val logOutLinkButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.log_out),
            fontSize = 13.sp,
        )
    }

    /**
     * logOutLinkButton, logOutButton and logOutTextButton all render R.string.log_out at 13.sp.
     * They are separate instances with the same output.
     */
    internal val logOutButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.log_out),
            fontSize = 13.sp,
        )
    }

    internal val alertsTestButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alerts_test),
            fontSize = 13.sp,
        )
    }

    internal val alertsSkipButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alerts_skip),
            fontSize = 13.sp,
        )
    }

    /**
     * This is fixed literal text, not a string resource. Its 15.sp SemiBold styling matches
     * helpButton.
     */
    internal val cameraFromAnotherDeviceButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "Camera from another device",
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * At 18.sp Bold, this is the largest text in the object. It sets no colour, so the colour
     * comes from the hosting button.
     */
    internal val remoteStartCancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.remote_start_cancel),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * The paywall's secondary actions use the pDim colour, which sets them apart from buttons that
     * take their colour from the host.
     */
    internal val paywallRestoreButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.paywall_restore),
            color = pDim,
            fontSize = 13.sp,
        )
    }

    internal val paywallLaterButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.paywall_later),
            color = pDim,
            fontSize = 13.sp,
        )
    }

    internal val helpButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.help_button),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val donateTitleButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.donate_title),
            fontSize = 14.sp,
        )
    }

    internal val restoreEmailLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.restore_email_label),
        )
    }

    /**
     * This renders the same as overlayWebReloadButton below, since both read
     * R.string.ov_web_reload at 13.sp.
     */
    internal val webReloadButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ov_web_reload),
            fontSize = 13.sp,
        )
    }

    internal val ttsTestButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.tts_test),
            fontSize = 13.sp,
        )
    }

    internal val eventsReplayButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.events_replay),
            fontSize = 13.sp,
        )
    }

    internal val overlayWebReloadButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ov_web_reload),
            fontSize = 13.sp,
        )
    }

    internal val grantAccessButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.grant_access),
        )
    }

    /**
     * This repeats reloginButton exactly, and logOutTextButton below repeats the log-out labels.
     * Callers may use either value with the same result.
     */
    internal val reloginTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.relogin_button),
            fontSize = 13.sp,
        )
    }

    internal val logOutTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.log_out),
            fontSize = 13.sp,
        )
    }

    internal val unpairButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.unpair),
            fontSize = 13.sp,
        )
    }

    internal val pairButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.pair_button),
            fontSize = 13.sp,
        )
    }

    internal val findMyPcButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.find_my_pc),
            fontSize = 13.sp,
        )
    }

    /**
     * The accept label is Bold and the cancel label below is dimmed with pDim. Together they give
     * the two choices different visual weight.
     */
    internal val serverConsentAcceptButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.server_consent_accept),
            fontWeight = FontWeight.Bold,
        )
    }

    internal val serverConsentCancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.server_consent_cancel),
            color = pDim,
        )
    }

    internal val useDeviceLimitButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.devlimit_use_this),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val restoreEmailConfirmButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.restore_email_confirm),
            fontWeight = FontWeight.Bold,
        )
    }

    internal val widgetsOpenButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.widgets_open),
            fontSize = 14.sp,
        )
    }

    internal val dashOpenButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.dash_open),
            fontSize = 13.sp,
        )
    }

    internal val dashCopyButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.dash_copy),
            fontSize = 13.sp,
        )
    }

    /**
     * At 16.sp Bold, this is the emphasised form of the save text. The RowScope saveLabel in the
     * nested object uses the host's size with SemiBold.
     */
    internal val saveButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.save),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Both close labels read R.string.close. This one is dimmed and 13.sp, while closeButton below
     * keeps the host's size and colour and adds Bold.
     */
    internal val closeTextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.close),
            color = pDim,
            fontSize = 13.sp,
        )
    }

    internal val closeButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.close),
            fontWeight = FontWeight.Bold,
        )
    }

    internal val closeIconLabel: @Composable () -> Unit = {
        Text(
            text = "\u2715",
            color = pText,
            fontSize = 20.sp,
        )
    }

    /**
     * The cancel and end-stream labels pass only text. Their size, weight and colour all come from
     * the ambient text style of the slot they are placed in.
     */
    internal val cancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
        )
    }

    internal val endStreamButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.end_stream),
        )
    }

    internal val cloudCopyObsButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cloud_copy_obs),
            fontSize = 13.sp,
        )
    }

    /**
     * This is the last value in the object. Like the other 13.sp and 14.sp labels, it fixes only
     * the font size and leaves colour and weight to the hosting button.
     */
    internal val overlayEditorTitleButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.ovl_editor_title),
            fontSize = 14.sp,
        )
    }
}
