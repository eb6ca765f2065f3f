/*
 * Zero-argument callback around one captured object. When invoked, the selector picks one of 20
 * static functions and casts target to the type that function expects. Selectors 0 to 18 have
 * their own cases, and every other value, 19 included, goes to chatAccessToken. Several cases read
 * an access token or identifier from an auth or API object, while others build a client, read a
 * status or create a store.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class StaticFactorySupplier implements Function0 {
    public final int selector;
    /**
     * Its runtime type must match the selector; selector 9 needs a KickApi and selector 6 an
     * Integer, otherwise invoke throws ClassCastException.
     */
    public final Object target;

    public StaticFactorySupplier(int i, Object obj) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MainActivityKt$StreamScreen$56$1.kickBroadcasterId((KickAuth) this.target);
            case 1:
                return MainActivityKt$StreamScreen$56$1.youTubeChannelId((YouTubeAuth) this.target);
            case 2:
                return MainActivityKt$StreamScreen$56$1.rumbleUrl((RumbleSettings) this.target);
            case 3:
                return MainActivityKt$StreamScreen$56$1.roomsRoomId((RoomsSettings) this.target);
            case 4:
                return DualCameraSource.requestDrawOnSetup((DualCameraSource) this.target);
            case 5:
                return EffectsController.readThermalStatus((EffectsController) this.target);
            case 6:
                // Here target is a boxed Integer; a null target passes the cast and reaches the
                // function as null.
                return EffectsPanelKt.mlStatusRowFraction((Integer) this.target);
            case 7:
                return EntitlementManager.fingerprintOf((EntitlementManager) this.target);
            case 8:
                return JsonHttp.buildHttpClient((JsonHttp) this.target);
            case 9:
                return KickApi.apiAccessToken((KickApi) this.target);
            case 10:
                return MainActivityKt.streamScreenActions((ChatActions) this.target);
            case 11:
                return MainActivityKt.streamInfoActionsOf((StreamInfoActions) this.target);
            case 12:
                return MainActivityKt.resolveBotEffects((MainActivityKt$StreamScreen$botEffects$1$1) this.target);
            case 13:
                return MainActivityKt.isStreamReady((SettingsStore) this.target);
            case 14:
                return MapWidget.invokeOnTile((MapWidget) this.target);
            case 15:
                return OpenAiCompatClient.trimmedApiKey((OpenAiCompatClient) this.target);
            case 16:
                return ReplayController.createStore((ReplayController) this.target);
            case 17:
                return TwitchApi.accessToken((TwitchApi) this.target);
            case 18:
                return TwitchEventSub.accessToken((TwitchEventSub) this.target);
            default:
                return YouTubeApi.chatAccessToken((YouTubeApi) this.target);
        }
    }
}
