/*
 * Holds the constants for the OAuth sign-in flow (client id, redirect and requested scopes), plus
 * two accessors that read and write the last error text kept in KickAuthEvents.errorText.
 */
package com.cyterex.app;

import java.util.Set;

public final class KickAuthKt {
    public static final String KICK_CLIENT_ID = "YOUR_KICK_CLIENT_ID";
    public static final String KICK_REDIRECT = "https://oauth.example/v1/oauth/kick/callback";
    /**
     * Scopes are space-separated in one string; LEGACY_KICK_SCOPES holds its first three entries
     * as a set.
     */
    public static final String KICK_SCOPES = "user:read channel:read streamkey:read chat:write moderation:chat_message:manage moderation:ban channel:write";
    static final Set<String> LEGACY_KICK_SCOPES = kotlin.collections.SetsKt.setOf(new String[]{"user:read", "channel:read", "streamkey:read"});

    private static final String getLastError() {
        return KickAuthEvents.errorText.getValue();
    }

    static final void setLastError(String s) {
        KickAuthEvents.errorText.setValue(s);
    }
}
