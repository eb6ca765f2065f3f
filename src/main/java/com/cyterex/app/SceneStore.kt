/*
 * Keeps the scene list as one JSON array string under "list" and the active scene id under
 * "active" in the private "scenes" preferences file. Each change reads the whole list through
 * scenes(), alters it and writes it back through save(). The active id is mirrored into a
 * process-wide flow, which the first instance fills from preferences and the activeId setter keeps
 * up to date.
 */
package com.cyterex.app

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray

/**
 * Persistens af scener (JSON-array i SharedPreferences) + hvilken
 * der p.t. er aktiv. Aktiv-id'et er også observérbart via [activeFlow].
 */
class SceneStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("scenes", Context.MODE_PRIVATE)

    /**
     * Filling the flow only while it is null means later instances never overwrite a value a
     * setter already pushed.
     */
    init {
        // Flowet initialiseres ved første instans fra det gemte aktiv-id.
        if (activeFlow.value == null) activeFlow.value = prefs.getString("active", null)
    }

    var activeId: String?
        get() = prefs.getString("active", null)
        set(v) {
            // Preferences are written before the flow, so collectors that read activeId see the
            // new value; a null value removes the key.
            prefs.edit { putString("active", v) }
            activeFlow.value = v
        }

    fun scenes(): List<Scene> {
        val raw = prefs.getString("list", null)
        // On first use the defaults are saved, so later edits start from them.
        if (raw == null) {
            val d = defaults()
            save(d)
            return d
        }
        // An empty or unparsable stored array returns defaults without writing them, so a
        // following add, update or delete saves the defaults plus that change over the stored
        // text.
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { Scene.fromJson(arr.getJSONObject(it)) }
                .ifEmpty { defaults() }
        } catch (_: Exception) {
            defaults()
        }
    }

    fun add(scene: Scene) = save(scenes() + scene)

    /**
     * An unknown id leaves the list unchanged, but it is still written back.
     */
    fun update(scene: Scene) = save(scenes().map { if (it.id == scene.id) scene else it })

    fun delete(id: String) = save(scenes().filterNot { it.id == id })

    fun find(id: String): Scene? = scenes().firstOrNull { it.id == id }

    fun save(list: List<Scene>) {
        val arr = JSONArray().apply { list.forEach { put(it.toJson()) } }
        prefs.edit { putString("list", arr.toString()) }
    }

    /** Fire standardscener. */
    private fun defaults() = listOf(
        Scene(
            id = "walk", name = "Walking",
            frontFullscreen = false, muted = false,
            overlayStatus = true, overlaySpeed = true,
        ),
        Scene(
            id = "talk", name = "Talking",
            frontFullscreen = true, muted = false,
            overlayClock = true,
        ),
        Scene(
            id = "both", name = "Dual cam",
            dualCamera = true, pipShape = 1, muted = false,
            overlayStatus = true,
        ),
        Scene(
            id = "brb", name = "BRB",
            muted = true, overlayClock = true, showChat = false,
        ),
    )

    companion object {
        // Delt i processen: initialiseres ved første instans og opdateres ved skrivning — se [activeId].
        val activeFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    }
}
