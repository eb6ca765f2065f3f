/*
 * No-argument supplier that captures only a mode and returns one of nineteen fixed values or
 * factory results. Its targets include JsonHttp values and its default client, chat source
 * defaults, several MainActivityKt actions, the map tile handler, the OBS level floor, record and
 * recording options, a scoreboard no-op, HEVC support detection, theme colors, a Tiltify separator
 * and a collapsed state.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class StaticSupplier implements Function0 {
    public final int mode;

    public StaticSupplier(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here, so every invoke calls its target anew. Mode 18 and any other
        // out-of-range value reach YouTubeChatSource.nullValue.
        switch (this.mode) {
            case 0:
                return JsonHttp.unitValue();
            case 1:
                return JsonHttp.buildDefaultClient();
            case 2:
                return KickChatSource.defaultValue();
            case 3:
                return MainActivityKt.streamEmptyAction();
            case 4:
                return MainActivityKt.paywallScreen();
            case 5:
                return MainActivityKt.settingsTextVars();
            case 6:
                return MainActivityKt.chatOverlayDismiss();
            case 7:
                return MapTiles.createTileHandler();
            case 8:
                return ObsPanelKt.levelFloorValue();
            case 9:
                return RecordFormat.defaultValue();
            case 10:
                return RecordingOptions.Companion.unitInstance();
            case 11:
                return RecordingOptions.Companion.unitValue();
            case 12:
                return ScoreboardsKt.noOpAction();
            case 13:
                return StreamEngine.detectHevcSupport();
            case 14:
                return ThemeKt.defaultColors();
            case 15:
                return TiltifyDonations.separator();
            case 16:
                return TwitchChatSource.emptyValue();
            case 17:
                return UiKitKt.createCollapsedState();
            default:
                return YouTubeChatSource.nullValue();
        }
    }
}
