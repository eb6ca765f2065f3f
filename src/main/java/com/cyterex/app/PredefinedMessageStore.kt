/*
 * Holds the quick-message list in memory as a StateFlow and saves every change as a JSON string
 * through SettingsStore. Each public edit goes through mutate, which transforms the current list
 * under a shared lock and then commits it, so the flow value and the stored JSON change together.
 * The constructor parses the stored JSON once, skipping entries it cannot use rather than failing.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Vedlikeholder listen over hurtigmeldinger, lagret som JSON via [SettingsStore].
 *
 * [messages] er et [StateFlow], så endringer i listen blir synlige for alle som lytter.
 */
class PredefinedMessageStore(private val settings: SettingsStore) {

    /**
     * Serializes the read-transform-commit steps of mutate and ensureDefaults so concurrent edits
     * cannot overwrite each other; filtered reads the flow without taking it.
     */
    private val lock = Any()

    private val _messages = MutableStateFlow(parse(settings.predefinedMessagesJson))
    val messages: StateFlow<List<PredefinedMessage>> = _messages.asStateFlow()

    /** Meldinger med gitt tag, i lagret rekkefølge; alle meldinger når tag er `null`. */
    fun filtered(tag: MessageTag?): List<PredefinedMessage> {
        val all = _messages.value
        return if (tag == null) all else all.filter { tag in it.tags }
    }

    /**
     * The text is trimmed and the message gets a fresh random UUID; it is appended at the end, and
     * the same object is returned to the caller.
     */
    fun add(text: String, tags: Set<MessageTag> = emptySet()): PredefinedMessage {
        val message = PredefinedMessage(newId(), text.trim(), tags)
        mutate { it + message }
        return message
    }

    /**
     * An unknown id leaves the list as it was, but it is still committed and the JSON is
     * rewritten.
     */
    fun update(id: String, text: String, tags: Set<MessageTag>) =
        mutate { list ->
            list.map { if (it.id == id) it.copy(text = text.trim(), tags = tags) else it }
        }

    fun remove(id: String) = mutate { list -> list.filterNot { it.id == id } }

    /**
     * toIndex counts positions after the item is taken out and is clamped; e.g. [a,b,c] with
     * move(a, 5) removes a, clamps 5 to 2 and gives [b,c,a].
     */
    fun move(id: String, toIndex: Int) = mutate { list ->
        val from = list.indexOfFirst { it.id == id }
        if (from < 0) list else {
            val copy = list.toMutableList()
            val item = copy.removeAt(from)
            copy.add(toIndex.coerceIn(0, copy.size), item)
            copy
        }
    }

    /**
     * Legger inn standardmeldingene når ingen meldinger er lagret ennå.
     */
    fun ensureDefaults(context: Context) = synchronized(lock) {
        // Both checks must pass: once anything has been saved, even an empty list, serialize has
        // stored "[]", so defaults are not added back after the user deletes every message.
        if (settings.predefinedMessagesJson.isEmpty() && _messages.value.isEmpty()) {
            commit(defaults(context))
        }
    }

    private fun mutate(transform: (List<PredefinedMessage>) -> List<PredefinedMessage>) =
        synchronized(lock) { commit(transform(_messages.value)) }

    /**
     * The flow is updated before the JSON is written; callers hold the lock around both steps.
     */
    private fun commit(list: List<PredefinedMessage>) {
        _messages.value = list
        settings.predefinedMessagesJson = serialize(list)
    }

    companion object {
        private const val TAG = "OneTapPredef"

        private fun newId() = UUID.randomUUID().toString()

        /**
         * Tre standardmeldinger, én for hver av taggene INFO, BRB og THANKS.
         */
        fun defaults(context: Context) = listOf(
            PredefinedMessage(newId(), context.getString(R.string.predef_default_1), setOf(MessageTag.INFO)),
            PredefinedMessage(newId(), context.getString(R.string.predef_default_2), setOf(MessageTag.BRB)),
            PredefinedMessage(newId(), context.getString(R.string.predef_default_3), setOf(MessageTag.THANKS))
        )

        internal fun parse(json: String): List<PredefinedMessage> {
            if (json.isBlank()) return emptyList()
            return try {
                val array = JSONArray(json)
                buildList {
                    for (i in 0 until array.length()) {
                        val obj = array.optJSONObject(i) ?: continue
                        // Entries that are not objects or have blank text are dropped, and tag
                        // names that MessageTag.fromName does not recognise are ignored.
                        val text = obj.optString("text", "")
                        if (text.isBlank()) continue
                        val tags = buildSet {
                            obj.optJSONArray("tags")?.let { tagsArray ->
                                for (j in 0 until tagsArray.length()) {
                                    MessageTag.fromName(tagsArray.optString(j, ""))
                                        ?.let { add(it) }
                                }
                            }
                        }
                        // A missing id gets a new UUID, which is stored only on the next commit,
                        // so it can differ between loads until then.
                        val id = obj.optString("id", "").ifBlank { newId() }
                        add(PredefinedMessage(id, text, tags))
                    }
                }
            } catch (e: JSONException) {
                // A syntax error anywhere in the JSON discards the whole list, not just the faulty
                // entry.
                Log.w(TAG, "Kunne ikke lese hurtigmeldinger: ${e.message}")
                emptyList()
            }
        }

        internal fun serialize(list: List<PredefinedMessage>): String {
            val array = JSONArray()
            for (message in list) {
                array.put(
                    JSONObject()
                        .put("id", message.id)
                        .put("text", message.text)
                        .put("tags", JSONArray().apply {
                            // Sorting by ordinal keeps the output the same whatever order the set
                            // iterates in.
                            message.tags.sortedBy { it.ordinal }.forEach { put(it.name) }
                        })
                )
            }
            return array.toString()
        }
    }
}
