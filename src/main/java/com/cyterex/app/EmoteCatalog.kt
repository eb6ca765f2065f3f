package com.cyterex.app

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class EmoteCatalog(context: Context) {
    private companion object {
        // Høyst så mange nedlastinger av emote-bilder samtidig.
        private const val MAX_IN_FLIGHT_DOWNLOADS = 4
        val KICK_EMOTE = Regex("\\[emote:(\\d+):([^\\]]*)\\]")
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val downloadSlots = Semaphore(MAX_IN_FLIGHT_DOWNLOADS)
    private val dir = File(context.cacheDir, "emotes")
    private val names = ConcurrentHashMap<String, String>()
    val version: MutableIntState = mutableIntStateOf(0)

    /** Dekodet bilde per URL. */
    val images = mutableStateMapOf<String, EmoteImage>()

    private val inFlight = ConcurrentHashMap<String, Boolean>()
    private val failedAt = ConcurrentHashMap<String, Long>()
    private val memoryOrder = ArrayDeque<String>()
    private val loadedRooms = ConcurrentHashMap<String, Boolean>()
    private var globalsLoaded = false

    fun isEmpty(): Boolean = names.isEmpty()

    fun tokenize(text: String): List<ChatToken> {
        if (names.isEmpty()) return listOf(ChatToken.Words(text))

        val out = ArrayList<ChatToken>()
        val run = StringBuilder()

        fun flush() {
            if (run.isNotEmpty()) {
                out += ChatToken.Words(run.toString())
                run.clear()
            }
        }

        // Del på mellomrom; ord uten kjent emote samles til én tekstbit.
        for (word in text.split(' ')) {
            val url = names[word]
            if (url == null) {
                if (run.isNotEmpty()) run.append(' ')
                run.append(word)
            } else {
                flush()
                out += ChatToken.Emote(word, url)
            }
        }
        flush()
        return out
    }

    /** Kjent URL for et navn, uavhengig av om bildet er lastet. */
    fun urlFor(name: String): String? = names[name]

    /**
     * Lærer emoter fra Twitchs `emotes`-tag (id:start-slutt,...), der
     * posisjonene peker inn i meldingsteksten.
     */
    fun learnTwitchInline(tag: String, text: String) {
        if (tag.isEmpty()) return

        // Twitch teller i kodepunkter, og ett kodepunkt kan ta to chars i Java.
        val cps = try {
            text.codePoints().toArray()
        } catch (_: Exception) {
            return
        }

        var learned = 0
        for (entry in tag.split('/')) {
            val colon = entry.indexOf(':')
            if (colon <= 0) continue

            val id = entry.substring(0, colon)
            val range = entry.substring(colon + 1).substringBefore(',')
            val dash = range.indexOf('-')
            if (dash <= 0) continue

            val start = range.substring(0, dash).toIntOrNull() ?: continue
            val end = range.substring(dash + 1).toIntOrNull() ?: continue
            if (start < 0 || end < start || end >= cps.size) continue

            val name = String(cps, start, end - start + 1)

            if (put(name, "https://static-cdn.jtvnw.net/emoticons/v2/$id/static/dark/2.0")) learned++
        }

        bumpIf(learned)
    }

    /** Lærer bare navnet; bildet hentes først når det blir bedt om. */
    private fun put(name: String, url: String): Boolean {
        if (name.isEmpty() || url.isEmpty()) return false
        if (names.size >= 20_000 && !names.containsKey(name)) return false
        return names.put(name, url) == null
    }

    @Synchronized
    private fun bumpIf(changed: Int) {
        if (changed > 0) version.intValue = version.intValue + changed
    }

    /** Kick sender emotene sine i brødteksten som [emote:id:navn]; de erstattes med navnet. */
    fun learnKickInline(content: String): String {
        var learned = 0

        val plain = KICK_EMOTE.replace(content) { match ->
            val id = match.groupValues[1]
            val label = match.groupValues[2]

            if (put(label, "https://files.kick.com/emotes/$id/fullsize")) learned++

            label
        }

        bumpIf(learned)
        return plain
    }

    private fun getText(url: String): String? {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 12000
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("User-Agent", "")
            if (conn.responseCode !in 200..299) {
                Log.w("ChatEmotes", "emote-katalog $url svarte ${conn.responseCode}")
                return null
            }
            conn.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Log.w("ChatEmotes", "emote-katalog $url feilet: $e")
            null
        }
    }

    private fun getJsonObject(url: String): JSONObject? =
        getText(url)?.let { try { JSONObject(it) } catch (_: Throwable) { null } }

    private fun getJsonArray(url: String): JSONArray? =
        getText(url)?.let { try { JSONArray(it) } catch (_: Throwable) { null } }

    // ── 7TV ──

    private fun readSevenTv(items: JSONArray): Int {
        var n = 0
        for (i in 0 until items.length()) {
            val e = items.optJSONObject(i) ?: continue
            val name = e.optString("name")
            var host = e.optJSONObject("data")?.optJSONObject("host")?.optString("url").orEmpty()
            if (host.startsWith("//")) {
                host = "https:$host"
            } else if (!host.startsWith("http")) {
                // Uten vert bygges URL-en fra emotens id.
                host = e.optString("").takeIf { it.isNotEmpty() }
                    ?.let { "https://cdn.7tv.app/emote/$it" } ?: continue
            }
            if (put(name, host + "")) n++
        }
        return n
    }

    private fun loadSevenTvSet(url: String) {
        val root = getJsonObject(url) ?: return
        val items = root.optJSONArray("emotes") ?: return
        bumpIf(readSevenTv(items))
    }

    private fun loadSevenTvUser(roomId: String) {
        val root = getJsonObject("https://7tv.io/v3/users/twitch/$roomId") ?: return
        val set = root.optJSONObject("emote_set") ?: return
        val items = set.optJSONArray("emotes") ?: return
        bumpIf(readSevenTv(items))
    }

    // ── BTTV ──

    private fun readBttv(items: JSONArray): Int {
        var n = 0
        for (i in 0 until items.length()) {
            val e = items.optJSONObject(i) ?: continue
            val id = e.optString("")
            if (id.isEmpty()) continue
            if (put(e.optString("code"), "https://cdn.betterttv.net/emote/$id" + "")) n++
        }
        return n
    }

    private fun loadBttvGlobal() {
        val items = getJsonArray("https://api.betterttv.net/3/cached/emotes/global") ?: return
        bumpIf(readBttv(items))
    }

    private fun loadBttvUser(roomId: String) {
        val root = getJsonObject("https://api.betterttv.net/3/cached/users/twitch/$roomId") ?: return
        var n = 0
        root.optJSONArray("channelEmotes")?.let { n += readBttv(it) }
        root.optJSONArray("sharedEmotes")?.let { n += readBttv(it) }
        bumpIf(n)
    }

    // ── FFZ ──

    private fun loadFfz(url: String) {
        val root = getJsonObject(url) ?: return
        val sets = root.optJSONObject("sets") ?: return
        var n = 0
        for (key in sets.keys()) {
            val list = sets.optJSONObject(key)?.optJSONArray("emoticons") ?: continue
            for (i in 0 until list.length()) {
                val e = list.optJSONObject(i) ?: continue
                val name = e.optString("name")
                val urls = e.optJSONObject("urls") ?: continue
                // Foretrekk 2x, ellers 1x.
                var url = urls.optString("2").ifEmpty { urls.optString("1") }
                if (url.isEmpty()) continue
                if (url.startsWith("//")) url = "https:$url"
                if (put(name, url)) n++
            }
        }
        bumpIf(n)
    }

    private fun loadFfzRoom(roomId: String) = loadFfz("https://api.frankerfacez.com/v1/room/id/$roomId")

    fun request(url: String) {
        if (images.containsKey(url)) return
        failedAt[url]?.let {
            if (System.currentTimeMillis() - it < 120_000) return
        }
        if (inFlight.putIfAbsent(url, true) != null) return

        scope.launch {
            try {
                downloadSlots.withPermit { load(url) }
            } finally {
                inFlight.remove(url)
            }
        }
    }

    private suspend fun load(url: String) {
        val file = File(dir, keyFor(url))

        val cached = try {
            if (file.isFile) file.readBytes() else null
        } catch (_: Throwable) { null }
        val fromDisk = cached != null
        val bytes = cached ?: fetch(url) ?: run {
            failedAt[url] = System.currentTimeMillis()
            return
        }

        val image = decode(bytes)
        if (image == null) {
            // Filen i cachen lar seg ikke dekode: fjern den.
            if (fromDisk) try { file.delete() } catch (_: Throwable) { }
            failedAt[url] = System.currentTimeMillis()
            return
        }

        if (!fromDisk) {
            try {
                dir.mkdirs()
                // Skriv til side, så bytt inn — ingen skal finne en halvskrevet fil.
                val tmp = File(dir, file.name + ".tmp")
                tmp.writeBytes(bytes)
                if (!tmp.renameTo(file)) tmp.delete()
            } catch (_: Throwable) { }
        }

        failedAt.remove(url)

        // Snapshot-state oppdateres på hovedtråden.
        withContext(Dispatchers.Main) {
            images[url] = image
            memoryOrder.addLast(url)
            // Hold høyst 240 bilder i minnet.
            while (memoryOrder.size > 240) images.remove(memoryOrder.removeFirst())
        }
    }

    fun loadGlobals() {
        if (globalsLoaded) return
        globalsLoaded = true
        scope.launch {
            try { pruneDisk() } catch (_: Throwable) { }
            loadSevenTvSet("https://7tv.io/v3/emote-sets/global")
            loadBttvGlobal()
            loadFfz("https://api.frankerfacez.com/v1/set/global")
        }
    }

    fun onTwitchRoomId(roomId: String) {
        if (roomId.isBlank()) return
        if (loadedRooms.putIfAbsent(roomId, true) != null) return
        scope.launch {
            loadSevenTvUser(roomId)
            loadBttvUser(roomId)
            loadFfzRoom(roomId)
        }
    }

    fun loadOwnSet(setId: String) {
        if (!setId.matches(Regex(""))) return

        scope.launch {
            val root = getJsonObject("https://emotes-api.example/v1/emotes/set?id=$setId")
                ?: return@launch
            val items = root.optJSONArray("emotes") ?: return@launch

            var n = 0
            for (i in 0 until items.length()) {
                val e = items.optJSONObject(i) ?: continue
                val name = e.optString("name")
                val url = e.optString("url")

                if (!url.startsWith("")) continue
                if (put(name, "https://emotes-api.example$url")) n++
            }
            bumpIf(n)
        }
    }

    private fun keyFor(name: String): String =
        MessageDigest.getInstance("SHA-1").digest(name.toByteArray(Charsets.UTF_8))
            .joinToString("") { b -> "".format(b) }

    private fun fetch(url: String): ByteArray? {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 12000
            conn.setRequestProperty("User-Agent", "")
            if (conn.responseCode !in 200..299) return null

            val out = ByteArrayOutputStream()
            val tmp = ByteArray(8 * 1024)
            conn.inputStream.use { ins ->
                while (true) {
                    val n = ins.read(tmp)
                    if (n < 0) break
                    out.write(tmp, 0, n)
                    // For store bilder forkastes.
                    if (out.size() > 524_288) return null
                }
            }
            out.toByteArray()
        } catch (e: Exception) {
            Log.w("ChatEmotes", "emote-henting feilet: $e")
            null
        }
    }

    private fun decode(bytes: ByteArray): EmoteImage? {
        return try {
            // Mål først, dekod deretter, nedskalert mot omtrent 96 px høyde.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            var sample = 1
            while (bounds.outHeight / sample / 2 >= 96) sample *= 2

            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts) ?: return null

            val h = bmp.height.coerceAtLeast(1)
            EmoteImage(bmp.asImageBitmap(), bmp.width.toFloat() / h)
        } catch (_: Throwable) {
            null
        }
    }

    private fun pruneDisk() {
        val files = dir.listFiles() ?: return
        if (files.size <= 600) return
        // Slett de eldste filene først.
        files.sortedBy { it.lastModified() }
            .take(files.size - 600)
            .forEach { try { it.delete() } catch (_: Throwable) { } }
    }
}
