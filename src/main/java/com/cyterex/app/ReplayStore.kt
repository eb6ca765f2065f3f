package com.cyterex.app

import android.content.Context
import org.json.JSONArray
import java.io.File

/**
 * Lagrer metadata for klippene som en liten JSON-liste i SharedPreferences; videofilene
 * ligger i [dir].
 */
class ReplayStore(context: Context) {

    private val appContext: Context = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** App-katalog for videofilene. */
    fun dir(): File {
        val ext = appContext.getExternalFilesDir("replays")
        val d = ext ?: File(appContext.filesDir, "replays")
        if (!d.exists()) runCatching { d.mkdirs() }
        return d
    }

    /** Filen for gitt klipp. Kan peke til en fil som ikke lenger finnes. */
    fun file(r: SavedReplay): File = File(dir(), r.fileName)

    fun add(r: SavedReplay) {
        val merged = (listOf(r) + load(r.fileName)).sortedByDescending { it.createdAtMs }
        val sorted = merged.take(MAX_ENTRIES)
        val removed = merged.drop(MAX_ENTRIES)
        removed.forEach { old ->
            runCatching { File(dir(), old.fileName).delete() }
        }
        save(sorted)
    }

    fun delete(id: String): Boolean {
        val all = load()
        val target = all.firstOrNull { it.id == id } ?: return false
        runCatching { File(dir(), target.fileName).delete() }
        save(all.filterNot { it.id == id })
        return true
    }

    /** Ledig plass i klippkatalogen, 0 ved feil. */
    fun freeBytes(): Long = try {
        dir().usableSpace
    } catch (e: Exception) {
        0L
    }

    /** [pending] er filen til et klipp som legges til nå; den ryddes ikke bort. */
    fun load(pending: String? = null): List<SavedReplay> {
        val raw = prefs.getString(KEY, null) ?: return emptyList()
        val all: List<SavedReplay> = try {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { SavedReplay.fromJson(it) } }
        } catch (e: Exception) {
            // Uleselig liste: ingen opprydding, så filene blir liggende.
            return emptyList()
        }

        // Dropp oppføringer der filen ikke lenger finnes.
        val folder = dir()
        val nonMissing = all.filter { r -> File(folder, r.fileName).exists() }

        // Rydd opp i mappen: slett filer ingen lenger refererer til.
        runCatching {
            val keep = (nonMissing.map { it.fileName } + listOfNotNull(pending)).toHashSet()
            folder.listFiles()?.forEach { f ->
                if (f.isFile && f.name.startsWith("replay-") && f.name !in keep) f.delete()
            }
        }

        if (nonMissing.size != all.size) save(nonMissing)
        return nonMissing.sortedByDescending { it.createdAtMs }
    }

    fun save(list: List<SavedReplay>) {
        val arr = JSONArray()
        list.forEach { arr.put(it.toJson()) }
        prefs.edit().putString(KEY, arr.toString()).apply()
    }

    companion object {
        const val PREFS = "replays"
        const val KEY = "list"
        const val MAX_ENTRIES = 50
    }
}
