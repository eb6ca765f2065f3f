package com.cyterex.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Manages imported 3D color LUTs: copies them into app-private storage
 * (getFilesDir()/luts/) and keeps an index + an in-memory decoded cache.
 *
 * Built-in LUTs ("neutral", "teal_orange", "faded_film") are exposed via
 * [LutLoader] and listed first; they cannot be renamed or deleted.
 * A failed import returns a Result failure, other errors are caught and logged.
 */
class LutStore(context: Context) {

    private val appContext = context.applicationContext ?: context
    private val dir = File(appContext.filesDir, "luts")
    private val indexFile = File(dir, "index.json")
    private val lock = Any()
    /** Cached parsed LUT per id (max [CACHE_SIZE] entries, LRU). Guarded by [lock]. */
    private val cache = object : LinkedHashMap<String, Lut3D>(4, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Lut3D>?): Boolean =
            size > CACHE_SIZE
    }
    /** Parsed index entries of imported LUTs. Guarded by [lock]. */
    private var entries: ArrayList<LutEntry>? = null

    /** All usable LUTs: built-ins first, then imported ones (in import order). */
    fun list(): List<LutEntry> {
        val out = ArrayList<LutEntry>()
        // safeString keeps a broken resources setup from throwing here.
        out.add(LutEntry("neutral", safeString(R.string.lut_builtin_neutral), true, null))
        out.add(LutEntry("teal_orange", safeString(R.string.lut_builtin_teal_orange), true, null))
        out.add(LutEntry("faded_film", safeString(R.string.lut_builtin_faded_film), true, null))
        synchronized(lock) {
            try { out.addAll(loadIndex()) } catch (t: Throwable) { Log.w("OneTapLut", "list: $t") }
        }
        return out
    }

    /** The metadata for LUT [id], or null if unknown. */
    fun entry(id: String): LutEntry? = list().firstOrNull { it.id == id }

    /**
     * Loads LUT [id]: built-in (no I/O) or imported (parsed from the stored
     * file, cached). Returns null on any error or if [id] is unknown/missing.
     */
    fun load(id: String): Lut3D? {
        synchronized(lock) { cache[id] }?.let { return it }
        val lut: Lut3D? = try {
            if (isBuiltin(id)) {
                LutLoader.builtin(id)
            } else {
                val e = synchronized(lock) { loadIndex().firstOrNull { it.id == id } }
                val fileName = e?.file
                if (fileName == null) {
                    null
                } else {
                    val f = File(dir, fileName)
                    if (!f.isFile) {
                        null
                    } else if (fileName.endsWith(".png", ignoreCase = true)) {
                        decodePng(f).getOrNull()
                    } else {
                        parseCubeFile(f).getOrNull()
                    }
                }
            }
        } catch (t: Throwable) {
            Log.w("OneTapLut", "load: $t")
            null
        }
        if (lut != null) {
            synchronized(lock) { cache[id] = lut }
        }
        return lut
    }

    /** Same as [importLut]. */
    fun import(uri: Uri, name: String): Result<LutEntry> = importLut(uri, name)

    /**
     * Imports the LUT at [uri] (`.cube` text or `.png` image), storing a
     * copy as getFilesDir()/luts/<uuid>.<ext> and adding it to the index.
     * Returns the new entry, or a failure (unreadable, empty or too large file,
     * broken or unsupported LUT). On failure the copied file is deleted again.
     */
    fun importLut(uri: Uri, name: String): Result<LutEntry> {
        var copy: File? = null
        return try {
            if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory) {
                Result.failure(IllegalStateException("kunne ikke lage LUT-mappa"))
            } else {
                val resolver = appContext.contentResolver
                val resolvedName = queryDisplayName(uri)

                // Copy the picked file into app-private storage first.
                val tmp = File(dir, "import-" + UUID.randomUUID() + ".tmp").also { copy = it }
                var copied = 0L
                var sizeFailure: Result<LutEntry>? = null
                val source = resolver.openInputStream(uri)
                    ?: return Result.failure(IllegalArgumentException("kunne ikke \u00e5pne fila"))
                source.use { input ->
                    FileOutputStream(tmp).use { out ->
                        val buf = ByteArray(65536)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            copied += n
                            if (copied > MAX_FILE_BYTES) {
                                sizeFailure = Result.failure(IllegalArgumentException("fila er for stor"))
                                break
                            }
                            out.write(buf, 0, n)
                        }
                    }
                }
                sizeFailure?.let { return it }
                if (copied == 0L) {
                    Result.failure(IllegalArgumentException("tom fil"))
                } else {
                    // Anything that is not a PNG is parsed as a .cube text file.
                    val ext = if (isPng(tmp)) "png" else "cube"
                    val parsed: Result<Lut3D> =
                        if (ext == "png") decodePng(tmp) else parseCubeFile(tmp)
                    val lut = parsed.getOrElse { throwable ->
                        tmp.delete()
                        return Result.failure(throwable)
                    }
                    val id = UUID.randomUUID().toString()
                    val stored = File(dir, "$id.$ext")
                    if (!tmp.renameTo(stored)) {
                        tmp.copyTo(stored, overwrite = true)
                        tmp.delete()
                    }
                    copy = stored
                    val entry = LutEntry(id, cleanName(name, resolvedName, ext), false, "$id.$ext")
                    synchronized(lock) {
                        val idx = loadIndex()
                        idx.add(entry)
                        saveIndex(idx)
                        cache[id] = lut
                    }
                    copy = null
                    Result.success(entry)
                }
            }
        } catch (t: Throwable) {
            Log.w("OneTapLut", "import: $t")
            Result.failure(t)
        } finally {
            try { copy?.delete() } catch (_: Throwable) {}
        }
    }

    /** Renames an imported LUT; built-ins or unknown ids are ignored. */
    fun rename(id: String, name: String): Boolean {
        if (isBuiltin(id)) return false
        val trimmed = name.trim().take(MAX_NAME_LENGTH)
        if (trimmed.isEmpty()) return false
        return try {
            synchronized(lock) {
                val idx = loadIndex()
                val i = idx.indexOfFirst { it.id == id }
                if (i < 0) {
                    false
                } else {
                    idx[i] = idx[i].copy(name = trimmed)
                    saveIndex(idx)
                    true
                }
            }
        } catch (t: Throwable) {
            Log.w("OneTapLut", "rename: $t")
            false
        }
    }

    /** Deletes an imported LUT (index entry + stored file + cache); built-ins are ignored. */
    fun delete(id: String): Boolean {
        if (isBuiltin(id)) return false
        return try {
            synchronized(lock) {
                val idx = loadIndex()
                val removed = idx.firstOrNull { it.id == id } ?: return false
                idx.remove(removed)
                saveIndex(idx)
                cache.remove(id)
                removed.file?.let { name ->
                    try { File(dir, name).delete() } catch (_: Throwable) {}
                }
                true
            }
        } catch (t: Throwable) {
            Log.w("OneTapLut", "delete: $t")
            false
        }
    }

    private fun isPng(file: File): Boolean = try {
        // Detect the format from the file's 8-byte PNG signature.
        file.inputStream().use { input ->
            val pngSignature = byteArrayOf(
                0x89.toByte(), 0x50.toByte(), 0x4E.toByte(), 0x47.toByte(), 0x0D.toByte(), 0x0A.toByte(), 0x1A.toByte(), 0x0A.toByte(),
            )
            val header = ByteArray(pngSignature.size)
            input.read(header) == header.size && header.contentEquals(pngSignature)
        }
    } catch (_: Throwable) {
        false
    }

    private fun decodePng(file: File): Result<Lut3D> = try {
        val opts = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inScaled = false
            inPremultiplied = false   // keep texel colors as stored
        }
        val bmp = BitmapFactory.decodeFile(file.absolutePath, opts)
            ?: return Result.failure(IllegalArgumentException("kunne ikke dekode PNG"))
        try {
            LutLoader.fromPng(bmp)
        } finally {
            try { bmp.recycle() } catch (_: Throwable) {}
        }
    } catch (t: Throwable) {
        Result.failure(t)
    }

    private fun parseCubeFile(file: File): Result<Lut3D> = try {
        if (file.length() > MAX_FILE_BYTES) {
            Result.failure(IllegalArgumentException("fila er for stor"))
        } else {
            LutLoader.fromCube(file.readText(Charsets.UTF_8))
        }
    } catch (t: Throwable) {
        Result.failure(t)
    }

    private fun queryDisplayName(uri: Uri): String? {
        return try {
            val cursor = appContext.contentResolver.query(
                uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null,
            ) ?: return null
            cursor.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (_: Throwable) {
            null
        }
    }

    private fun safeString(id: Int): String =
        try { appContext.getString(id) } catch (_: Throwable) { "" }

    private fun loadIndex(): ArrayList<LutEntry> {
        entries?.let { return ArrayList(it) }
        val out = ArrayList<LutEntry>()
        try {
            if (indexFile.isFile) {
                val o = JSONObject(
                    indexFile.readText(Charsets.UTF_8),
                )
                val arr = o.optJSONArray("luts") ?: JSONArray()
                for (i in 0 until arr.length()) {
                    val e = arr.optJSONObject(i) ?: continue
                    val id = e.optString("id")
                    val fileName = e.optString("file")
                    if (id.isEmpty() || fileName.isEmpty() || isBuiltin(id)) continue
                    // Only keep entries whose file actually exists.
                    if (!File(dir, fileName).isFile) continue
                    out.add(LutEntry(id, e.optString("name").ifEmpty { fileName }, false, fileName))
                }
            }
        } catch (t: Throwable) {
            Log.w("OneTapLut", "index: $t")
            // An index that reads but never parses is kept aside, so imports go on.
            if (t !is JSONException || !indexFile.renameTo(File(dir, "index.json.bad"))) throw t
        }
        entries = out
        return ArrayList(out)
    }

    private fun saveIndex(entries: ArrayList<LutEntry>) {
        try {
            if (!dir.exists()) dir.mkdirs()
            val arr = JSONArray()
            for (e in entries) {
                val o = JSONObject()
                o.put("id", e.id)
                o.put("name", e.name)
                o.put("file", e.file ?: "")
                arr.put(o)
            }
            val payload = JSONObject().put("luts", arr).toString()
            val tmp = File(dir, "index.json.tmp")
            tmp.writeText(payload, Charsets.UTF_8)
            if (!tmp.renameTo(indexFile)) {
                tmp.copyTo(indexFile, overwrite = true)
                tmp.delete()
            }
            this.entries = entries
        } catch (t: Throwable) {
            Log.w("OneTapLut", "saveIndex: $t")
            throw t
        }
    }

    private fun cleanName(name: String, displayName: String?, extension: String): String {
        val trimmed = name.trim().take(MAX_NAME_LENGTH)
        if (trimmed.isNotEmpty()) return trimmed
        val fromFile = displayName?.trim()?.substringBeforeLast('.')?.takeIf { it.isNotEmpty() }
        val fallback = fromFile ?: "LUT ${extension.uppercase(Locale.ROOT)}"
        return fallback.take(MAX_NAME_LENGTH)
    }

    companion object {
        /** Max number of decoded LUTs kept in memory. */
        const val CACHE_SIZE = 3
        const val MAX_NAME_LENGTH = 60
        private const val MAX_FILE_BYTES = 96L * 1024L * 1024L

        fun isBuiltin(id: String): Boolean = LutLoader.builtinKeys.contains(id)
    }
}
