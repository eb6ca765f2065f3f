// Stand-in for RootEncoder's com.pedro.library.multiple.MultiStream (not served). The camera,
// microphone and encoder are plain (no frames); each output's connection is real: an RTMP/RTMPS
// start opens a TCP connection to the URL's host and port, an SRT start sends an SRT handshake
// over UDP and waits for the answer, and the outcome is reported through the output's
// ConnectChecker (onConnectionStarted, then onConnectionSuccess or onConnectionFailed; a lost
// RTMP connection reports onConnectionFailed, a stop reports onDisconnect). The video
// and audio sources are started with the first output and can be swapped (changeVideoSource,
// changeAudioSource). Each output's client counts the bytes its connection really sends (getStreamClient).
// The recording can be prepared at its own size and bitrate (prepareVideo's record* arguments); a
// recording hands its controller that video format.
package com.pedro.library.multiple

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaFormat
import com.pedro.common.ConnectChecker
import com.pedro.common.VideoCodec
import com.pedro.encoder.Frame
import com.pedro.encoder.input.audio.GetMicrophoneData
import com.pedro.encoder.input.sources.audio.AudioSource
import com.pedro.encoder.input.sources.audio.MicrophoneSource
import com.pedro.encoder.input.sources.video.Camera2Source
import com.pedro.encoder.input.sources.video.VideoSource
import com.pedro.library.base.recording.RecordController
import com.pedro.library.util.AndroidMuxerRecordController
import com.pedro.library.util.streamclient.StreamBaseClient
import com.pedro.library.view.TakePhotoCallback
import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class MultiStream(
    context: Context,
    private val rtmpCheckers: Array<ConnectChecker>,
    private val srtCheckers: Array<ConnectChecker>,
    videoSource: VideoSource = Camera2Source(context),
    audioSource: AudioSource = MicrophoneSource(),
) {
    private class Output(val checker: ConnectChecker, val client: StreamBaseClient) {
        @Volatile var conn: Closeable? = null
        @Volatile var stopped = false
        @Volatile var connected = false
    }

    private val outputs = ConcurrentHashMap<String, Output>()
    private val clients = ConcurrentHashMap<String, StreamBaseClient>()
    val glInterface = com.pedro.library.view.GlStreamInterface()
    var videoSource: VideoSource = videoSource
        private set
    var audioSource: AudioSource = audioSource
        private set
    private var sampleRate = 44100
    private var stereo = true
    // The plain renderer's input texture and audio encoder input: started sources feed them.
    private val inputTexture by lazy { SurfaceTexture(0) }
    private val audioData = object : GetMicrophoneData {
        override fun inputPCMData(frame: Frame) {}
    }
    private var recordController: RecordController = AndroidMuxerRecordController()
    var videoCodec: VideoCodec = VideoCodec.H264
        private set
    var bitrate: Int = 0
        private set
    var keyframeRequests: Int = 0
        private set
    private var width = 0
    private var height = 0
    private var fps = 30
    var recordWidth = 0
        private set
    var recordHeight = 0
        private set
    var recordBitrate = 0
        private set

    val isStreaming: Boolean get() = outputs.values.any { it.connected }
    val isRecording: Boolean get() = recordController.isRecording

    fun prepareVideo(
        width: Int, height: Int, bitrate: Int, fps: Int = 30, iFrameInterval: Int = 2, rotation: Int = 0,
        recordWidth: Int = width, recordHeight: Int = height, recordBitrate: Int = bitrate,
    ): Boolean {
        this.bitrate = bitrate
        this.recordWidth = recordWidth
        this.recordHeight = recordHeight
        this.recordBitrate = recordBitrate
        this.width = width
        this.height = height
        this.fps = fps
        return videoSource.create(width, height, fps, rotation)
    }

    /** Swaps the video input; the new source is started when the old one ran. */
    fun changeVideoSource(source: VideoSource) {
        if (!source.create(width, height, fps, 0)) throw IllegalArgumentException("Fail to create video source")
        val wasRunning = videoSource.isRunning()
        videoSource.stop()
        videoSource = source
        if (wasRunning) source.start(inputTexture)
    }

    fun prepareAudio(sampleRate: Int = 44100, isStereo: Boolean = true, bitrate: Int = 128 * 1000): Boolean {
        this.sampleRate = sampleRate
        stereo = isStereo
        return audioSource.create(sampleRate, isStereo, false, false)
    }

    /** Swaps the audio input; the new source is started when the old one ran. */
    fun changeAudioSource(source: AudioSource) {
        if (!source.create(sampleRate, stereo, false, false)) throw IllegalArgumentException("Fail to create audio source")
        val wasRunning = audioSource.isRunning()
        audioSource.stop()
        audioSource = source
        if (wasRunning) source.start(audioData)
    }

    fun setVideoCodec(codec: VideoCodec) { videoCodec = codec }

    fun setVideoBitrateOnFly(bitrate: Int) { this.bitrate = bitrate }

    fun requestKeyframe() { keyframeRequests++ }

    fun getStreamClient(type: MultiType, index: Int): StreamBaseClient = clients.getOrPut("$type$index") { StreamBaseClient() }

    fun startStream(type: MultiType, index: Int, url: String) {
        val checker = when (type) {
            MultiType.RTMP -> rtmpCheckers[index]
            MultiType.SRT -> srtCheckers[index]
            else -> throw IllegalArgumentException("$type not supported")
        }
        // A new connection counts from zero, as the recorder's per-session deltas expect.
        val out = Output(checker, getStreamClient(type, index).also { it.bytesSend.set(0) })
        if (!videoSource.isRunning()) videoSource.start(inputTexture)
        if (!audioSource.isRunning()) audioSource.start(audioData)
        outputs.put("$type$index", out)?.let { close(it) }
        thread(name = "stream-$type-$index", isDaemon = true) { connect(type, url, out) }
    }

    fun stopStream(type: MultiType, index: Int) {
        val out = outputs.remove("$type$index") ?: return
        close(out)
        out.checker.onDisconnect()
    }

    private fun close(out: Output) {
        out.stopped = true
        out.connected = false
        runCatching { out.conn?.close() }
    }

    private fun connect(type: MultiType, url: String, out: Output) {
        out.checker.onConnectionStarted(url)
        try {
            val uri = URI(url)
            val host = uri.host ?: throw IllegalArgumentException("Endpoint malformed")
            val scheme = uri.scheme?.lowercase()
            if (type == MultiType.SRT) {
                if (scheme != "srt") throw IllegalArgumentException("Endpoint malformed, should be: srt://ip:port")
                val socket = DatagramSocket()
                out.conn = socket
                socket.soTimeout = 250
                socket.connect(InetSocketAddress(host, if (uri.port > 0) uri.port else 8888))
                // The induction is resent every 250 ms until the listener answers or the timeout ends.
                val until = System.currentTimeMillis() + TIMEOUT_MS
                while (true) {
                    if (out.stopped) return
                    socket.send(DatagramPacket(SRT_INDUCTION, SRT_INDUCTION.size))
                    out.client.bytesSend.addAndGet(SRT_INDUCTION.size.toLong())
                    try {
                        socket.receive(DatagramPacket(ByteArray(1500), 1500))
                        break
                    } catch (e: java.net.SocketTimeoutException) {
                        if (System.currentTimeMillis() > until) throw e
                    }
                }
            } else {
                if (scheme != "rtmp" && scheme != "rtmps") throw IllegalArgumentException("Endpoint malformed, should be: rtmp://ip:port/appname/streamname")
                val socket = Socket()
                out.conn = socket
                socket.connect(InetSocketAddress(host, if (uri.port > 0) uri.port else if (scheme == "rtmps") 443 else 1935), TIMEOUT_MS)
                // RTMP handshake C0 + C1
                socket.getOutputStream().apply { write(ByteArray(1537).also { it[0] = 3 }); flush() }
                out.client.bytesSend.addAndGet(1537)
            }
            if (out.stopped) return
            out.connected = true
            out.checker.onConnectionSuccess()
            val socket = out.conn as? Socket ?: return
            val input = socket.getInputStream()
            while (input.read(ByteArray(4096)) >= 0) { }
            throw java.io.EOFException("Connection closed by server")
        } catch (e: Exception) {
            if (out.stopped) return
            out.connected = false
            runCatching { out.conn?.close() }
            out.checker.onConnectionFailed("Error configure stream, ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    /** The plain renderer's next frame: a blank bitmap of the prepared video size. */
    fun takePhoto(callback: TakePhotoCallback) {
        callback.onTakePhoto(Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
    }

    fun setRecordController(controller: RecordController) { recordController = controller }

    fun startRecord(path: String, listener: RecordController.Listener, tracks: RecordController.RecordTracks = RecordController.RecordTracks.ALL) {
        recordController.setVideoCodec(videoCodec)
        recordController.setRequestKeyFrame { requestKeyframe() }
        val mime = if (videoCodec == VideoCodec.H265) MediaFormat.MIMETYPE_VIDEO_HEVC else MediaFormat.MIMETYPE_VIDEO_AVC
        recordController.setVideoFormat(MediaFormat.createVideoFormat(mime, recordWidth, recordHeight).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, recordBitrate)
        })
        recordController.startRecord(path, listener, tracks)
    }

    fun stopRecord() = recordController.stopRecord()

    fun release() {
        outputs.keys.toList().forEach { k -> outputs.remove(k)?.let { close(it) } }
        if (recordController.isRunning) recordController.stopRecord()
        videoSource.release()
        audioSource.release()
    }

    private companion object {
        const val TIMEOUT_MS = 5000
        // SRT induction handshake: control packet (type 0), version 4, handshake type 1.
        val SRT_INDUCTION: ByteArray = ByteBuffer.allocate(64).apply {
            putInt(0x80000000.toInt()); putInt(0); putInt(0); putInt(0)
            putInt(4); putShort(2); putShort(0x4A17.toShort())
            putInt((Math.random() * 0x7FFFFFFF).toInt()); putInt(1500); putInt(8192)
            putInt(1); putInt((Math.random() * 0x7FFFFFFF).toInt()); putInt(0)
        }.array()
    }
}
