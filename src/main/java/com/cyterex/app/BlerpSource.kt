package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebResourceResponse
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blerp board source.
 *
 * Shows a Blerp page in a [WebOverlaySource], intercepts the media it requests,
 * decodes that media and plays it through the [AudioMixer]. Audio the page asked
 * for is answered with a silent WAV of the same length.
 */
class BlerpSource(
    context: Context,
    private val mixer: AudioMixer,
    private val settings: SettingsStore,
) {
    private val app = context.applicationContext

    /** Count of intercepted sounds that were played. */
    private val _played = MutableStateFlow(0)
    val played: StateFlow<Int> = _played
    private val _lastPlayedMs = MutableStateFlow(0L)
    val lastPlayedMs: StateFlow<Long> = _lastPlayedMs

    /** Name of the last clip that could not be decoded; cleared on [start]. */
    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError

    /** Page lifecycle of the underlying web overlay. */
    val status get() = web.status

    private val web = WebOverlaySource(app, ::intercept, false, "blerp_overlay.png", ::onPageReady)

    /** Decoded clip cache, keyed by URL. Small LRU. */
    private val cache = object : LinkedHashMap<String, PcmClip>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PcmClip>?) = size > 24
    }

    /** Per-URL last-play timestamp — suppresses repeat replays of the same clip. */
    private val recent = HashMap<String, Long>()

    private fun decodeBytes(bs: ByteArray, maxMs: Long): PcmClip? {
        val tmp = File(app.cacheDir, "blerp-${System.nanoTime()}.bin")
        return try {
            tmp.writeBytes(bs)
            AudioDecode.decode(tmp, maxMs)
        } catch (_: Exception) {
            null
        } finally {
            tmp.delete()
        }
    }

    private fun download(url: String, headers: Map<String, String>): Pair<ByteArray, String>? { return try {
        var target = URL(url)
        var result: Pair<ByteArray, String>? = null
        for (hop in 0 until 5) {                       // at most 5 requests, redirects included
            val conn = (target.openConnection() as HttpURLConnection).apply {
                connectTimeout = 8_000; readTimeout = 15_000
                instanceFollowRedirects = false          // follow manually so we re-apply headers each hop
                for ((k, v) in headers) if (k.lowercase() !in SKIP_HEADERS) setRequestProperty(k, v)
            }
            val code = conn.responseCode
            if (code in 300..399) {
                val loc = conn.getHeaderField("Location") ?: return null
                conn.disconnect()
                target = URL(target, loc)                // Location may be relative
                continue
            }
            if (code !in 200..299) { conn.disconnect(); return null }
            val mime = conn.contentType?.substringBefore(';')?.trim()?.lowercase() ?: ""

            val out = ByteArrayOutputStream()
            conn.inputStream.use { inp ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = inp.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    if (out.size() > MAX_BYTES) return null
                }
            }
            conn.disconnect()
            result = out.toByteArray() to mime
            break
        }
        result
    } catch (e: Throwable) { null } }

    /** Intercepts media requests of the page, plays them through the mixer and serves a response. */
    private fun intercept(url: String, headers: Map<String, String>): WebResourceResponse? {
        if (!looksLikeMedia(url)) return null          // let CSS/JS/images/html through

        // Download once; from that one response we classify and serve.
        val (bytes, mime) = download(url, headers) ?: return null
        val path = url.substringBefore('?').substringBefore('#').lowercase()
        // Classified by MIME or by extension.
        val isVideo = mime.startsWith("video/") || VIDEO_EXT.any { path.endsWith(it) }
        val isAudio = !isVideo && (mime.startsWith("audio/") || AUDIO_EXT.any { path.endsWith(it) })

        if (isAudio || isVideo) {
            val clip = synchronized(cache) { cache[url] }
                ?: decodeBytes(bytes, if (isVideo) MAX_VIDEO_MS else MAX_AUDIO_MS)?.also { clip ->
                    synchronized(cache) { cache[url] = clip }
                }
            if (clip == null) {
                // No decodable copy: report it and let the page have the original bytes.
                _lastError.value = url.substringAfterLast('/').take(60)
                return passThrough(bytes, mime)
            }
            val now = System.currentTimeMillis()
            val isDuplicate = synchronized(recent) {
                val prev = recent[url] ?: 0L
                if (now - prev < DEDUP_MS) true else { recent[url] = now; false }
            }
            if (!isDuplicate) {
                _played.value += 1
                _lastPlayedMs.value = now
                mixer.play(clip, true, isAudio && settings.blerpToPhone)
            }
            // Audio is answered with silence of the same length; video keeps its bytes.
            if (isAudio) {
                return passThrough(AudioDecode.silentWav(clip.durationMs), "audio/wav")
            }
            return passThrough(bytes, mime)
        }

        // Not media — pipe the bytes we fetched straight through.
        return passThrough(bytes, mime)
    }

    /** Does this look like an audio/video resource worth intercepting & mixing?
     *  Requires a known media extension or a host naming audio/sound. */
    private fun looksLikeMedia(u: String): Boolean {
        val lu = u.lowercase()
        if (!lu.startsWith("http")) return false
        val path = lu.substringBefore('?').substringBefore('#')
        if (AUDIO_EXT.any { path.endsWith(it) }) return true
        if (VIDEO_EXT.any { path.endsWith(it) }) return true
        val host = runCatching { URL(u).host.lowercase() }.getOrElse { "" }
        return host.contains("audio") || host.contains("sound")
    }

    /** Mutes every current and future <audio>/<video> element of the page, unless
     *  the sound should also play on this phone. */
    private fun onPageReady(view: WebView) {
        val js = """
            (function(){
              var M = ${!settings.blerpToPhone};
              function m(){ document.querySelectorAll('audio,video').forEach(function(e){ e.muted = M; }); }
              m();
              if (!window.__onetapMuteObs) {
                window.__onetapMuteObs = new MutationObserver(m);
                window.__onetapMuteObs.observe(document.documentElement, {childList:true, subtree:true});
                setInterval(m, 1000);
              }
            })();
        """.trimIndent()
        try { view.evaluateJavascript(js, null) } catch (_: Throwable) { }
    }

    private fun passThrough(bytes: ByteArray, mime: String): WebResourceResponse {
        val origin = "*"
        val m = mime.ifBlank { "application/octet-stream" }
        val headers = mapOf(
            "Access-Control-Allow-Origin" to origin,
            "Cache-Control" to "no-store",
            "Content-Length" to bytes.size.toString(),
        )
        return WebResourceResponse(m, null, 200, "OK", headers, ByteArrayInputStream(bytes))
    }

    fun start(
        scope: CoroutineScope,
        url: String,
        width: Int,
        height: Int,
        pace: () -> WebOverlayPace,
        onFrame: (Bitmap?) -> Unit,
        group: ViewGroup? = null,
    ) {
        _lastError.value = null
        web.start(scope, url, width, height, pace, onFrame, group)
    }

    fun stop() {
        web.stop()
    }

    companion object {
        private const val DEDUP_MS = 1500L                     // same URL within this = one play

        /** Download cap for one clip. */
        private const val MAX_BYTES = 40 * 1024 * 1024         // 40 MB

        private const val MAX_AUDIO_MS = 60_000L               // decoded-audio ceiling
        private const val MAX_VIDEO_MS = 120_000L              // decoded ceiling for video clips

        private val AUDIO_EXT = listOf(".mp3",".wav",".ogg",".oga",".opus",".m4a",".aac",".flac",".weba")
        private val VIDEO_EXT = listOf(".webm",".mp4",".m4v",".mov")

        /** Headers we strip off before refetching a media URL: the page's `Range:`
         *  (so we get the whole clip) plus encoding/caching conditionals. */
        private val SKIP_HEADERS = setOf(
            "range", "accept-encoding", "if-range", "if-none-match", "if-modified-since",
        )
    }
}
