// Stand-in for RootEncoder's com.pedro.library.base.recording.RecordController (not served).
package com.pedro.library.base.recording;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.pedro.common.AudioCodec;
import com.pedro.common.VideoCodec;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public interface RecordController {

    void startRecord(String path, Listener listener, RecordTracks tracks) throws IOException;
    void startRecord(FileDescriptor fd, Listener listener, RecordTracks tracks) throws IOException;
    void stopRecord();
    void pauseRecord();
    void resumeRecord();
    void recordVideo(ByteBuffer videoBuffer, MediaCodec.BufferInfo videoInfo);
    void recordAudio(ByteBuffer audioBuffer, MediaCodec.BufferInfo audioInfo);
    void setVideoFormat(MediaFormat videoFormat);
    void setAudioFormat(MediaFormat audioFormat);
    void resetFormats();
    boolean isRunning();
    boolean isRecording();
    Status getStatus();
    void setVideoCodec(VideoCodec videoCodec);
    VideoCodec getVideoCodec();
    void setAudioCodec(AudioCodec audioCodec);
    AudioCodec getAudioCodec();
    void updateInfo(VideoCodec videoCodec, AudioCodec audioCodec);
    void setRequestKeyFrame(RequestKeyFrame requestKeyFrame);

    enum Status { STARTED, STOPPED, RECORDING, PAUSED, RESUMED }

    enum RecordTracks { ALL, VIDEO, AUDIO }

    interface Listener {
        void onStatusChange(Status status);
        default void onError(Exception e) {}
        default void onNewBitrate(long bitrate) {}
    }

    interface RequestKeyFrame {
        void onRequestKeyFrame();
    }
}
