/*
 * A single class stands in for twenty-three one-argument functions from across the app, selected
 * by kind. The targets take PredefinedMessage, Exception, Long, SlotStatus, ReplayStatus, Integer,
 * String, Map.Entry, Widget and gallery values. The argument is cast to the type the chosen target
 * needs, so the kind and the caller's argument type must match or a ClassCastException follows.
 */
package com.cyterex.app;

// 按 kind 分派的单参数回调。
public final class StatusMapperAdapter implements a4.c_2 {
    public final int kind;

    /**
     * kind is the only state, so two instances with the same kind behave the same.
     */
    public StatusMapperAdapter(int n) {
        this.kind = n;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return com.cyterex.app.PredefinedMessagesKt.messageKey((com.cyterex.app.PredefinedMessage) arg);
            case 1:
                return RecordingOptions.Companion.unitForException((java.lang.Exception) arg);
            case 2:
                return RecordingOptions.Companion.unitForLong((java.lang.Long) arg);
            case 3:
                return com.cyterex.app.RemoteLink.slotLabel((com.cyterex.app.SlotStatus) arg);
            case 4:
                // Kinds 4 to 11 each pass a ReplayStatus to a different ReplayController static
                // and return its result, e.g. kind 8 returns
                // ReplayController.withExtracting(status).
                return com.cyterex.app.ReplayController.resetForSettings((com.cyterex.app.ReplayStatus) arg);
            case 5:
                return com.cyterex.app.ReplayController.resetForRelease((com.cyterex.app.ReplayStatus) arg);
            case 6:
                return com.cyterex.app.ReplayController.resetForStopLive((com.cyterex.app.ReplayStatus) arg);
            case 7:
                return com.cyterex.app.ReplayController.clearMessage((com.cyterex.app.ReplayStatus) arg);
            case 8:
                return com.cyterex.app.ReplayController.withExtracting((com.cyterex.app.ReplayStatus) arg);
            case 9:
                return com.cyterex.app.ReplayController.resetForGoLive((com.cyterex.app.ReplayStatus) arg);
            case 10:
                return com.cyterex.app.ReplayController.withEmptyMessage((com.cyterex.app.ReplayStatus) arg);
            case 11:
                return com.cyterex.app.ReplayController.markSaving((com.cyterex.app.ReplayStatus) arg);
            case 12:
                // Kind 12 casts to Integer without unboxing, so a null argument reaches
                // ignoreProgress as null.
                return com.cyterex.app.ReplayVideoSource.ignoreProgress((java.lang.Integer) arg);
            case 13:
                return com.cyterex.app.ReplayVideoSource.ignoreFinished((java.lang.String) arg);
            case 14:
                return com.cyterex.app.RtmpIngestServer.ignoreString((java.lang.String) arg);
            case 15:
                return com.cyterex.app.StreamEngine.labelOf((com.cyterex.app.SlotStatus) arg);
            case 16:
                // Kinds 16, 17, 18 and the default take a raw Map.Entry, and its key and value
                // types are not checked here.
                return com.cyterex.app.StreamHistoryStore.describeEntry((java.util.Map.Entry) arg);
            case 17:
                return com.cyterex.app.TwitchAuth.formatQueryEntry((java.util.Map.Entry) arg);
            case 18:
                return com.cyterex.app.WidgetEngine.formatEntry((java.util.Map.Entry) arg);
            case 19:
                return com.cyterex.app.WidgetsKt.widgetSummary((com.cyterex.app.Widget) arg);
            case 20:
                return com.cyterex.app.WidgetsKt.gallerySetLabel((com.cyterex.app.GallerySet) arg);
            case 21:
                return com.cyterex.app.WidgetsKt.galleryWebLabel((com.cyterex.app.GalleryWeb) arg);
            // Any kind above 21 or below 0 calls YouTubeAuth.formatFormEntry.
            default:
                return com.cyterex.app.YouTubeAuth.formatFormEntry((java.util.Map.Entry) arg);
        }
    }
}
