/*
 * Groups static wrappers around Android media APIs: starting a foreground service, configuring
 * audio playback capture, reading MediaStore image URIs and reading MediaFormat values. The
 * capture helpers are meant to be chained: createCaptureBuilder gives a builder for a
 * MediaProjection, and each with*Usage call adds one matching usage and returns the builder for
 * the next call.
 */
package com.cyterex.app;

import android.app.Notification;
import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaCaptureCompat {

    // Runs the service in the foreground as a camera and microphone service.
    public static void startForegroundNotification(StreamService service, Notification notification) {
        // Notification id 1 is fixed, so a later call with the same id replaces this notification;
        // the combined camera and microphone type flags must also be declared for the service in
        // the manifest.
        service.startForeground(
                1,
                notification,
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
                        | android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
    }

    public static void doNothing() {
    }

    public static AudioPlaybackCaptureConfiguration.Builder withUnknownUsage(
            AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
    }

    public static AudioPlaybackCaptureConfiguration.Builder withMediaUsage(
            AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
    }

    public static AudioPlaybackCaptureConfiguration.Builder withGameUsage(
            AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_GAME);
    }

    public static Uri getExternalImagesUri() {
        // setIncludePending makes queries on this URI also return items still marked pending.
        return MediaStore.setIncludePending(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public static int getVideoHeight(MediaFormat format) {
        // Returns 0 when the format has no height key, instead of throwing.
        return format.getInteger(MediaFormat.KEY_HEIGHT, 0);
    }

    public static AudioPlaybackCaptureConfiguration.Builder createCaptureBuilder(MediaProjection projection) {
        // The new builder has no matching criteria yet; chain the with*Usage helpers to choose
        // which playback is captured.
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }
}
