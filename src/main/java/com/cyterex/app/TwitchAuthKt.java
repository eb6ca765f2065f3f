/*
 * Holds the Twitch client ID and three OAuth scope lists (base, event and raid), joined into one
 * space-separated SCOPES string in that order. LEGACY_SCOPES holds channel:read:stream_key alone.
 * SCOPES reads the three lists during static initialization, which runs in textual order, so it
 * must stay declared after them or it would read nulls.
 */
package com.cyterex.app;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class TwitchAuthKt {

    /** Twitch 应用的 Client ID。 */
    public static final String TWITCH_CLIENT_ID = "YOUR_TWITCH_CLIENT_ID";

    /** Twitch 授权流的基本 scope。 */
    static final List<String> TWITCH_SCOPES = kotlin.collections.CollectionsKt.listOf(new String[]{
            "channel:read:stream_key", "user:write:chat", "moderator:manage:chat_messages",
            "moderator:manage:banned_users", "channel:manage:broadcast",
    });

    /** 事件相关的额外 scope。 */
    static final List<String> TWITCH_EVENT_SCOPES = kotlin.collections.CollectionsKt.listOf(new String[]{
            "channel:read:redemptions", "channel:read:polls", "channel:read:predictions",
            "channel:read:hype_train",
    });

    /** 突袭相关的额外 scope。 */
    static final List<String> TWITCH_RAID_SCOPES = kotlin.collections.CollectionsKt.listOf("moderator:manage:chat_settings");

    /** 三组 scope 合并后以空格连接。 */
    static final String SCOPES = String.join(" ", kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.plus((Collection) TWITCH_SCOPES, (Iterable) TWITCH_EVENT_SCOPES), (Iterable) TWITCH_RAID_SCOPES));

    /**
     * Its only entry is the same string as the first entry of TWITCH_SCOPES.
     */
    static final Set<String> LEGACY_SCOPES = kotlin.collections.SetsKt.setOf("channel:read:stream_key");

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
