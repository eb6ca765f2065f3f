/*
 * Declares two string constants: a public Google client id and a private YouTube access scope.
 */
package com.cyterex.app;

public final class YouTubeAuthKt {
    public static final String GOOGLE_CLIENT_ID =
        "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private static final String YT_SCOPE = "https://www.googleapis.com/auth/youtube";
}
