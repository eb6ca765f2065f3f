// Stand-in for RootEncoder's com.pedro.library.base.recording.BaseRecordController (not served):
// a plain muxer that writes the encoded buffers it is given, in order, to the file.
package com.pedro.library.base.recording

import android.media.MediaCodec
import android.media.MediaFormat
import com.pedro.common.AudioCodec
import com.pedro.common.VideoCodec
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer

abstract class BaseRecordController : RecordController {
    private var out: OutputStream? = null
    private var listener: RecordController.Listener? = null
    private var tracks = RecordController.RecordTracks.ALL
    @Volatile private var status = RecordController.Status.STOPPED
    private var videoCodec = VideoCodec.H264
    private var audioCodec = AudioCodec.AAC
    private var requestKeyFrame: RecordController.RequestKeyFrame? = null

    override fun startRecord(path: String, listener: RecordController.Listener?, tracks: RecordController.RecordTracks) =
        open(FileOutputStream(path), listener, tracks)

    override fun startRecord(fd: FileDescriptor, listener: RecordController.Listener?, tracks: RecordController.RecordTracks) =
        open(FileOutputStream(fd), listener, tracks)

    private fun open(stream: OutputStream, listener: RecordController.Listener?, tracks: RecordController.RecordTracks) {
        out = stream
        this.listener = listener
        this.tracks = tracks
        setStatus(RecordController.Status.STARTED)
        requestKeyFrame?.onRequestKeyFrame()
        setStatus(RecordController.Status.RECORDING)
    }

    private fun setStatus(s: RecordController.Status) {
        status = s
        listener?.onStatusChange(s)
    }

    @Synchronized private fun write(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        val o = out ?: return
        if (status != RecordController.Status.RECORDING && status != RecordController.Status.RESUMED) return
        val bytes = ByteArray(info.size)
        buffer.duplicate().apply { position(info.offset) }.get(bytes)
        try {
            o.write(bytes)
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    override fun stopRecord() {
        synchronized(this) {
            runCatching { out?.close() }
            out = null
        }
        if (status != RecordController.Status.STOPPED) setStatus(RecordController.Status.STOPPED)
    }

    override fun pauseRecord() { if (isRecording) setStatus(RecordController.Status.PAUSED) }
    override fun resumeRecord() { if (status == RecordController.Status.PAUSED) setStatus(RecordController.Status.RESUMED) }
    override fun recordVideo(videoBuffer: ByteBuffer, videoInfo: MediaCodec.BufferInfo) {
        if (tracks != RecordController.RecordTracks.AUDIO) write(videoBuffer, videoInfo)
    }
    override fun recordAudio(audioBuffer: ByteBuffer, audioInfo: MediaCodec.BufferInfo) {
        if (tracks != RecordController.RecordTracks.VIDEO) write(audioBuffer, audioInfo)
    }
    override fun setVideoFormat(videoFormat: MediaFormat) {}
    override fun setAudioFormat(audioFormat: MediaFormat) {}
    override fun resetFormats() {}
    override fun isRunning(): Boolean = out != null
    override fun isRecording(): Boolean = status == RecordController.Status.RECORDING || status == RecordController.Status.RESUMED
    override fun getStatus(): RecordController.Status = status
    override fun setVideoCodec(videoCodec: VideoCodec) { this.videoCodec = videoCodec }
    override fun getVideoCodec(): VideoCodec = videoCodec
    override fun setAudioCodec(audioCodec: AudioCodec) { this.audioCodec = audioCodec }
    override fun getAudioCodec(): AudioCodec = audioCodec
    override fun updateInfo(videoCodec: VideoCodec, audioCodec: AudioCodec) {
        this.videoCodec = videoCodec; this.audioCodec = audioCodec
    }
    override fun setRequestKeyFrame(requestKeyFrame: RecordController.RequestKeyFrame?) { this.requestKeyFrame = requestKeyFrame }
}
