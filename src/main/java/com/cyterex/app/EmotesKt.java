/*
 * Private limits for emote handling, among them a 512 KiB per-image byte cap (524288), a 96 px
 * target size and a two-minute retry delay.
 */
package com.cyterex.app;

public final class EmotesKt {
    private static final int MAX_CATALOG = 20000;
    private static final int MAX_DISK_FILES = 600;
    private static final int MAX_IMAGE_BYTES = 524288;
    private static final int MAX_MEMORY_IMAGES = 240;
    private static final long RETRY_AFTER_MS = 120000L;
    private static final String TAG = "OneTapEmotes";
    private static final int TARGET_PX = 96;
}
