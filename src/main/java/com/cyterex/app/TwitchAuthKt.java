package com.cyterex.app;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class TwitchAuthKt {

    /** Twitch 应用的 Client ID。 */
    public static final String TWITCH_CLIENT_ID = "YOUR_TWITCH_CLIENT_ID";

    /** Twitch 授权流的基本 scope。 */
    private static final List<String> TWITCH_SCOPES = A2.v4.f(new String[]{
            "channel:read:stream_key", "user:write:chat", "moderator:manage:chat_messages",
            "moderator:manage:banned_users", "channel:manage:broadcast",
    });

    /** 事件相关的额外 scope。 */
    private static final List<String> TWITCH_EVENT_SCOPES = A2.v4.f(new String[]{
            "channel:read:redemptions", "channel:read:polls", "channel:read:predictions",
            "channel:read:hype_train",
    });

    /** 突袭相关的额外 scope。 */
    private static final List<String> TWITCH_RAID_SCOPES = A2.v4.e("moderator:manage:chat_settings");

    /** 三组 scope 合并后以空格连接。 */
    static final String getSCOPES() {
        return L3.n_2.B(L3.n_2.H(L3.n_2.H((Collection) TWITCH_SCOPES, (Iterable) TWITCH_EVENT_SCOPES), (Iterable) TWITCH_RAID_SCOPES), " ", null, null, null, 62);
    }

    static final Set<String> LEGACY_SCOPES = L3.D_2.e("channel:read:stream_key");

    public static final List<String> getTWITCH_EVENT_SCOPES() {
        return TWITCH_EVENT_SCOPES;
    }

    public static final List<String> getTWITCH_RAID_SCOPES() {
        return TWITCH_RAID_SCOPES;
    }

    public static final List<String> getTWITCH_SCOPES() {
        return TWITCH_SCOPES;
    }
}
