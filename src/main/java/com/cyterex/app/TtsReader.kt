/*
 * Turns chat messages, alerts and plain text into speech that the mixer plays to the stream, the
 * phone, or both. Each text is cleaned, queued with a sequence id and a timestamp, and sent one at
 * a time to the system engine, which writes a WAV file into the cache directory. The progress
 * listener decodes that file, plays it through the mixer and, when playback ends or any step
 * fails, clears busy and pumps the next item. The queue and busy are shared across threads under
 * lock, and nothing is synthesised until start's engine reports success.
 */
package com.cyterex.app

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.io.File
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * "TTS to stream": system [TextToSpeech] synthesises chat to a WAV file, which we read back
 * as PCM and hand to the mixer. Synthesis is queued one at a time and stale messages dropped
 * so speech never falls far behind the live chat.
 */
class TtsReader(
    context: Context,
    private val mixer: AudioMixer,
    private val settings: SettingsStore,
) {
    private val app = context.applicationContext
    private var tts: TextToSpeech? = null
    /**
     * Set only in the engine's init callback, and pump does nothing until it is true, so messages
     * queued during startup wait in the queue.
     */
    @Volatile private var ready = false
    private val _status = MutableStateFlow(TtsStatus.OFF)
    val status: StateFlow<TtsStatus> = _status

    /** Total utterances synthesised and queued to the mixer this session. */
    private val _spoken = MutableStateFlow(0)
    val spoken: StateFlow<Int> = _spoken
    private val lock = Any()
    private val queue = ArrayDeque<Utt>()
    private var seq = 0L
    /**
     * True from the moment an item leaves the queue until its clip finishes or fails, which keeps
     * synthesis to one utterance at a time.
     */
    private var busy = false

    class Utt(val id: String, val text: String, val atMs: Long)

    fun start() {
        if (tts != null) return
        _status.value = TtsStatus.STARTING
        ready = false
        val engine = TextToSpeech(app) { status ->
            if (status == TextToSpeech.SUCCESS) {
                applyLanguage()
                ready = true
                _status.value = TtsStatus.READY
                pump()
            } else {
                _status.value = TtsStatus.UNAVAILABLE
            }
        }
        engine.setOnUtteranceProgressListener(listener)
        tts = engine
    }

    /** Read a chat message aloud (prefixed with the sender when enabled). */
    fun sayChat(m: UnifiedMessage) {
        val body = clean(m.text) ?: return
        val text = if (settings.ttsSayName) app.getString(R.string.tts_says, m.user, body) else body
        enqueue(text)
    }

    /** Read an alert aloud. */
    fun sayAlert(text: String) {
        enqueue(clean(text) ?: return)
    }

    /** Read arbitrary text aloud. */
    fun say(text: String) {
        enqueue(clean(text) ?: return)
    }

    fun stop() {
        synchronized(lock) { queue.clear(); busy = false }
        ready = false
        tts?.let {
            runCatching { it.stop() }; runCatching { it.shutdown() }
        }
        tts = null
        _status.value = TtsStatus.OFF
    }

    private fun applyLanguage() {
        val engine = tts ?: return
        val locale = when (settings.language) {
            "nb" -> Locale("nb", "NO")
            "en" -> Locale.US
            else -> Locale.getDefault()
        }
        val r = runCatching { engine.setLanguage(locale) }.getOrElse { TextToSpeech.LANG_NOT_SUPPORTED }
        // Either failure code, or an exception that was mapped to LANG_NOT_SUPPORTED above, falls
        // back to US English.
        if (r == TextToSpeech.LANG_NOT_SUPPORTED || r == TextToSpeech.LANG_MISSING_DATA) {
            runCatching { engine.setLanguage(Locale.US) }
        }
    }

    private fun enqueue(text: String) {
        synchronized(lock) {
            seq += 1
            queue.addLast(Utt("onetap-tts-$seq", text, System.currentTimeMillis()))
            // With MAX_QUEUE at 5, a sixth pending message pushes out the oldest, so a burst keeps
            // only the newest five.
            while (queue.size > MAX_QUEUE) queue.removeFirst()
        }
        pump()
    }

    /** Trim, skip "!" commands, replace links with a spoken word, collapse whitespace and cap
     *  the length; null when nothing is left to say. */
    private fun clean(raw: String): String? {
        val t = raw.trim()
        if (t.isEmpty() || t.startsWith("!")) return null
        return URL_RE.replace(t, " ${app.getString(R.string.tts_link_word)} ").replace(WS_RE, " ").trim()
            .ifEmpty { null }
            ?.let { if (it.length > MAX_CHARS) it.take(MAX_CHARS) else it }
    }

    private fun pump() {
        val engine = tts ?: return
        if (!ready) return
        val next: Utt? = synchronized(lock) {
            if (busy) {
                // Because synchronized is inline, this returns from pump itself; the callback of
                // the item in flight will pump again.
                return
            }
            val now = System.currentTimeMillis()
            // Anything older than 20 seconds when it is dequeued is dropped, so a message queued
            // 25 s ago during a long clip is skipped.
            while (queue.isNotEmpty() && now - queue.first().atMs > MAX_AGE_MS) queue.removeFirst()
            if (queue.isEmpty()) return
            queue.removeFirst().also { busy = true }
        }
        val u = next ?: return
        val out = File(app.cacheDir, "${u.id}.wav")
        val r = runCatching { engine.synthesizeToFile(u.text, Bundle(), out, u.id) }.getOrElse { TextToSpeech.ERROR }
        // If the engine rejects the request, the slot is freed and pump recurses straight to the
        // next queued item.
        if (r != TextToSpeech.SUCCESS) { synchronized(lock) { busy = false }; pump() }
    }

    private fun deliver(id: String?) {
        val file = id?.let { File(app.cacheDir, "$it.wav") }
        // A missing file or an unparsable WAV gives null, and the file is deleted in every case.
        val clip = file?.let { runCatching { AudioDecode.parseWav(it.readBytes()) }.getOrNull() }
        file?.delete()
        if (clip != null && clip.frames != 0) {
            _spoken.value = _spoken.value + 1
            // The completion lambda frees busy only after playback, so the next utterance starts
            // when this clip ends.
            mixer.play(clip, settings.ttsToStream, settings.ttsToPhone) {
                synchronized(lock) { busy = false }; pump()
            }
        } else {
            synchronized(lock) { busy = false }; pump()
        }
    }

    fun fail(id: String?) {
        id?.let { File(app.cacheDir, "$it.wav").delete() }
        synchronized(lock) { busy = false }; pump()
    }

    private val listener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {}
        override fun onDone(utteranceId: String?) { deliver(utteranceId) }
        @Deprecated("Deprecated in API; required override")
        override fun onError(utteranceId: String?) { fail(utteranceId) }
        override fun onError(utteranceId: String?, errorCode: Int) { fail(utteranceId) }
    }

    companion object {
        const val MAX_CHARS = 200
        const val MAX_QUEUE = 5
        const val MAX_AGE_MS = 20_000L
        private val URL_RE = Regex("https?://\\S+")
        private val WS_RE = Regex("\\s+")
    }
}
