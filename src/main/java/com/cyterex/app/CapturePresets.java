/*
 * Supplies fixed integer option lists for capture settings: keyframe spacing, minimum free space,
 * record height and bitrate, replay window, clip and delay, snapshot quality and countdown, and
 * photo-series interval and cap. The static initializer builds each list once. Getters on the
 * single INSTANCE return those lists unchanged, so every caller sees the same list objects.
 */
package com.cyterex.app;

import java.util.List;

public final class CapturePresets {
    /**
     * This is assigned before the static block fills the lists, which causes no problem because
     * the constructor reads none of them.
     */
    public static final CapturePresets INSTANCE = new CapturePresets();
    private static final List<Integer> KEYFRAME_SEC;
    private static final List<Integer> MIN_FREE_MB;
    private static final List<Integer> PHOTO_SERIES_INTERVAL_SEC;
    private static final List<Integer> PHOTO_SERIES_MAX;
    private static final List<Integer> RECORD_BITRATE_KBPS;
    private static final List<Integer> RECORD_HEIGHT;
    private static final List<Integer> REPLAY_CLIP_SEC;
    private static final List<Integer> REPLAY_DELAY_SEC;
    private static final List<Integer> REPLAY_WINDOW_SEC;
    private static final List<Integer> SNAPSHOT_COUNTDOWN_SEC;
    private static final List<Integer> SNAPSHOT_QUALITY;
    public static final int $stable = 8;

    /**
     * Private, so INSTANCE is the only object, and the getters, though instance methods, are
     * reached through it.
     */
    private CapturePresets() {
    }

    static {
        // Each list keeps the order written here. Lengths differ, from three entries for the
        // replay window to six for bitrate and series interval, so an index that is valid in one
        // list may be out of range in another.
        KEYFRAME_SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{2, 3, 5, 10});
        MIN_FREE_MB = kotlin.collections.CollectionsKt.listOf(new Integer[]{200, 500, 1000, 2000});
        // Heights run from largest to smallest, while every other list here ascends.
        RECORD_HEIGHT = kotlin.collections.CollectionsKt.listOf(new Integer[]{1080, 720, 480, 360});
        // Starts with 0, as do the replay-delay, countdown and series-max lists, so code reading
        // these values must allow zero.
        RECORD_BITRATE_KBPS = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 1500, 2500, 4000, 6000, 8000});
        REPLAY_WINDOW_SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{15, 30, 60});
        REPLAY_CLIP_SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{5, 10, 15, 20, 30});
        REPLAY_DELAY_SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 1, 2, 3, 5});
        SNAPSHOT_QUALITY = kotlin.collections.CollectionsKt.listOf(new Integer[]{70, 80, 90, 100});
        SNAPSHOT_COUNTDOWN_SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 3, 5, 10});
        PHOTO_SERIES_INTERVAL_SEC = kotlin.collections.CollectionsKt.listOf(new Integer[]{1, 2, 5, 10, 30, 60});
        PHOTO_SERIES_MAX = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 10, 25, 50, 100});
    }

    /**
     * Returns the shared static list itself rather than a copy, so it is the same object for every
     * caller and must not be modified.
     */
    public final List<Integer> getKEYFRAME_SEC() {
        return KEYFRAME_SEC;
    }

    public final List<Integer> getMIN_FREE_MB() {
        return MIN_FREE_MB;
    }

    public final List<Integer> getPHOTO_SERIES_INTERVAL_SEC() {
        return PHOTO_SERIES_INTERVAL_SEC;
    }

    public final List<Integer> getPHOTO_SERIES_MAX() {
        return PHOTO_SERIES_MAX;
    }

    public final List<Integer> getRECORD_BITRATE_KBPS() {
        return RECORD_BITRATE_KBPS;
    }

    public final List<Integer> getRECORD_HEIGHT() {
        return RECORD_HEIGHT;
    }

    public final List<Integer> getREPLAY_CLIP_SEC() {
        return REPLAY_CLIP_SEC;
    }

    public final List<Integer> getREPLAY_DELAY_SEC() {
        return REPLAY_DELAY_SEC;
    }

    public final List<Integer> getREPLAY_WINDOW_SEC() {
        return REPLAY_WINDOW_SEC;
    }

    public final List<Integer> getSNAPSHOT_COUNTDOWN_SEC() {
        return SNAPSHOT_COUNTDOWN_SEC;
    }

    public final List<Integer> getSNAPSHOT_QUALITY() {
        return SNAPSHOT_QUALITY;
    }
}
