package com.cyterex.app

import com.pedro.encoder.Frame
import com.pedro.encoder.input.audio.GetMicrophoneData
import com.pedro.encoder.input.sources.audio.AudioSource

/** [AudioSource] fed with PCM pushed through [pushPcm] instead of a microphone. */
class GoProAudioSource : AudioSource() {
    private var getData: GetMicrophoneData? = null
    @Volatile
    private var run = false

    /**
     * Optional observer that receives each PCM buffer before it is passed to the encoder.
     */
    @Volatile
    var tap: ((ByteArray) -> Unit)? = null

    override fun create(sampleRate: Int, isStereo: Boolean, echoCanceler: Boolean, noiseSuppressor: Boolean): Boolean {
        return true
    }

    override fun isRunning(): Boolean {
        return this.run
    }

    fun pushPcm(data: ByteArray, timestamp: Long) {
        if (!run) return
        runCatching {
            tap?.invoke(data)
            getData?.inputPCMData(Frame(data, 0, data.size, timestamp))
        }
    }

    override fun release() {
        this.getData = null
        this.run = false
    }

    override fun start(getMicrophoneData: GetMicrophoneData) {
        this.getData = getMicrophoneData
        this.run = true
    }

    override fun stop() {
        this.run = false
    }
}
