package com.cyterex.app

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Overlay source that loads a web page in an offscreen WebView and captures it
 * into bitmaps via `View.draw()`, feeding the same Bitmap pipeline as the video
 * renderer.
 */
class WebOverlaySource(
    context: Context,
    /** Optional interceptor for the page's GET requests — see [createWebView]. */
    private val media: ((url: String, headers: Map<String, String>) -> WebResourceResponse?)? = null,
    /**
     * Whether captured frames are persisted to the cache file and shown first
     * on the next start.
     */
    private val persistFrames: Boolean = true,
    /** The cache file name, under filesDir, this source reads from / writes to. */
    internal val cacheName: String = CACHE_NAME,
    /** Called with the WebView once the main frame finished loading without error. */
    private val onPageReady: ((WebView) -> Unit)? = null,
) {
    /** Application context: used for filesDir (cache), the connectivity
        manager and as the WebView's context when no host group is given. */
    internal val appContext = context.applicationContext

    private val _status = MutableStateFlow(WebOverlayStatus.OFF)
    val status: StateFlow<WebOverlayStatus> = _status

    private var job: Job? = null

    /** The offscreen WebView, if one is live. */
    private var webView: WebView? = null

    /** The page loaded without error — the precondition every capture checks. */
    @Volatile private var pageOk = false

    /** The current main-frame load failed, as opposed to merely still loading. */
    @Volatile private var loadFailed = false

    private var lastPersistMs = 0L

    private suspend fun capture(width: Int, height: Int): Bitmap? = withContext(Dispatchers.Main) {
        val view = webView ?: return@withContext null
        if (!pageOk) return@withContext null
        runCatching {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { b ->
                view.draw(Canvas(b))
                captures++
                // Periodic diagnostic: count non-transparent pixels on a coarse grid.
                if (captures % 200 == 1) {
                    var nonEmpty = 0
                    for (y in 0 until height step 24) for (x in 0 until width step 24) {
                        if (b.getPixel(x, y) != 0) nonEmpty++
                    }
                    Log.i("OneTapWeb", "capture #$captures ${width}x$height" +
                        " nonTransparentSamples=$nonEmpty attached=${view.isAttachedToWindow}")
                }
            }
        }.onFailure { Log.w("OneTapWeb", "capture failed: $it") }.getOrNull()
    }

    private var captures = 0

    /**
     * Creates the WebView at the capture size, optionally inside [group], and
     * loads [url].
     */
    @SuppressLint("SetJavaScriptEnabled")
    internal fun createWebView(url: String, width: Int, height: Int, group: ViewGroup?) {
        val host = group?.context ?: appContext
        val view = WebView(host).apply {
            // Transparent background: only what the page paints ends up in the capture.
            setBackgroundColor(Color.TRANSPARENT)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                useWideViewPort = true
                loadWithOverviewMode = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, u: String?, icon: android.graphics.Bitmap?) {
                    loadFailed = false
                }
                override fun onPageFinished(view: WebView?, u: String?) {
                    pageOk = !loadFailed
                    if (pageOk && view != null) onPageReady?.invoke(view)
                }
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    if (request?.isForMainFrame == true) { loadFailed = true; pageOk = false }
                }
                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: android.webkit.WebResourceResponse?) {
                    if (request?.isForMainFrame == true) { loadFailed = true; pageOk = false }
                }
                // GET requests go to the media interceptor when one is set;
                // a null result or a failure lets the WebView load normally.
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): android.webkit.WebResourceResponse? {
                    val handle = media ?: return null
                    if (request == null || request.method != "GET") return null
                    return runCatching {
                        handle(request.url.toString(), request.requestHeaders ?: emptyMap())
                    }.getOrNull()
                }
            }
        }
        // Lay out at the capture size so draw() has something to render.
        view.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY),
        )
        view.layout(0, 0, width, height)
        group?.let {
            // Keep the hosted view inert: no focus, clicks or accessibility.
            view.importantForAccessibility =
                android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.isFocusable = false
            view.isClickable = false
            // Software layer: captures go through View.draw().
            view.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null)
            runCatching { it.addView(view, 0, ViewGroup.LayoutParams(width, height)) }
        }
        view.resumeTimers()
        webView = view
        view.loadUrl(url)
    }

    /** Detaches the view from its parent, then blanks and destroys it. */
    private fun destroy(view: WebView) {
        runCatching { (view.parent as? ViewGroup)?.removeView(view) }
        runCatching {
            view.stopLoading()
            view.loadUrl("about:blank")
            view.destroy()
        }
    }

    internal fun reload(url: String) {
        // Fresh load in the cache mode matching the current connectivity.
        val view = webView ?: return
        runCatching {
            view.settings.cacheMode = if (isOnline()) WebSettings.LOAD_DEFAULT
                                      else WebSettings.LOAD_CACHE_ELSE_NETWORK
            loadFailed = false
            view.loadUrl(url)
        }
    }

    /**
     * Starts the loop: cached frame first (so something is shown while the page
     * loads), then live captures at the pace returned by [pace], persisted at
     * most once per [PERSIST_EVERY_MS].
     */
    fun start(
        scope: CoroutineScope,
        url: String,
        width: Int,
        height: Int,
        pace: () -> WebOverlayPace,
        onFrame: (Bitmap?) -> Unit,
        group: ViewGroup? = null,
    ) {
        stop()
        val trimmed = url.trim()
        if (!trimmed.startsWith("http://", ignoreCase = true) &&
            !trimmed.startsWith("https://", ignoreCase = true)) {
            _status.value = WebOverlayStatus.OFF
            return
        }
        val clampedW = width.coerceIn(320, MAX_CAPTURE_WIDTH)
        val clampedH = height.coerceIn(180, MAX_CAPTURE_HEIGHT)

        _status.value = WebOverlayStatus.LOADING
        job = scope.launch {
            // Show the cached frame first while the page loads.
            if (persistFrames) {
                loadCached(clampedW, clampedH)?.let {
                    _status.value = WebOverlayStatus.CACHED
                    onFrame(it)
                }
            }

            withContext(Dispatchers.Main) { createWebView(trimmed, clampedW, clampedH, group) }

            var stuckMs = 0L
            while (isActive) {
                val p = pace()
                if (p == WebOverlayPace.FROZEN) {
                    // Frozen: no captures, just poll the pace.
                    if (_status.value != WebOverlayStatus.CACHED) _status.value = WebOverlayStatus.PAUSED
                    delay(FROZEN_POLL_MS)
                    continue
                }
                val interval = if (p == WebOverlayPace.SLOW) SLOW_MS else FULL_MS
                if (pageOk) {
                    stuckMs = 0L
                    capture(clampedW, clampedH)?.let { frame ->
                        _status.value = WebOverlayStatus.LIVE
                        onFrame(frame)
                        if (persistFrames) persist(frame)
                    }
                } else {
                    // Not loaded (yet) or load failed: keep the current frame
                    // and retry the load in the background.
                    if (_status.value != WebOverlayStatus.LOADING) {
                        _status.value = WebOverlayStatus.CACHED
                        if (!persistFrames) onFrame(null)
                    }
                    stuckMs += interval
                    if (stuckMs >= RETRY_MS) {
                        stuckMs = 0L
                        withContext(Dispatchers.Main) { reload(trimmed) }
                    }
                }
                delay(interval)
            }
        }
    }

    /**
     * Cancels the loop and releases the offscreen WebView. Safe to call from any
     * thread; the view is destroyed on the main thread.
     */
    fun stop() {
        job?.cancel()
        job = null
        pageOk = false
        _status.value = WebOverlayStatus.OFF
        val view = webView
        webView = null
        if (view != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) destroy(view)
            else view.post { destroy(view) }
        }
    }

    internal val cacheFile: File get() = File(appContext.filesDir, cacheName)

    private fun isOnline(): Boolean = runCatching {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE)
            as android.net.ConnectivityManager
        val net = cm.activeNetwork
        cm.getNetworkCapabilities(net)
            ?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }.getOrDefault(false)

    private suspend fun loadCached(w: Int, h: Int): Bitmap? = withContext(Dispatchers.IO) {
        runCatching {
            val f = cacheFile
            if (!f.exists()) return@runCatching null
            val bmp = BitmapFactory.decodeFile(f.absolutePath) ?: return@runCatching null
            if (bmp.width == w && bmp.height == h) bmp
            else Bitmap.createScaledBitmap(bmp, w, h, true) // a cached frame of another size is stretched
        }.getOrNull()
    }

    /** Writes the frame to the cache file at most once per [PERSIST_EVERY_MS]. */
    private suspend fun persist(bitmap: Bitmap) {
        val now = System.currentTimeMillis()
        if (now - lastPersistMs < PERSIST_EVERY_MS) return
        lastPersistMs = now
        // Copy on the main thread, then encode the copy off it.
        val copy = withContext(Dispatchers.Main) {
            runCatching { bitmap.copy(Bitmap.Config.ARGB_8888, false) }.getOrNull()
        } ?: return
        withContext(Dispatchers.IO) {
            runCatching {
                cacheFile.outputStream().use { copy.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    /** Deletes the cached frame. */
    fun clearCache() { runCatching { cacheFile.delete() } }

    private companion object {
        const val CACHE_NAME = "weboverlay-last.png"
        const val FULL_MS = 500L          // capture interval at full pace
        const val SLOW_MS = 2500L         // capture interval at slow pace
        const val FROZEN_POLL_MS = 1000L  // how often the dormant loop asks whether it may wake
        const val PERSIST_EVERY_MS = 30_000L // at most one cache write per half minute
        const val RETRY_MS = 15_000L         // a failed page load retries in the background
        // Capture size caps.
        const val MAX_CAPTURE_WIDTH = 1280
        const val MAX_CAPTURE_HEIGHT = 720

    }
}
