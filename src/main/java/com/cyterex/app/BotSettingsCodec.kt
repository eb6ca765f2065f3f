/*
 * Converts bot aliases, custom commands and per-slot permissions between their stored JSON strings
 * and in-memory objects, and checks user-entered aliases and custom commands. Readers parse an
 * array or object and hand each element to the model type's own fromJson. They return an empty
 * collection when the string is blank or fails to parse. Writers cap the list, serialise each item
 * and return a fixed fallback string on any exception. Validation runs per item and then per list,
 * returning the string resource id of the first failing rule, or null.
 */
package com.cyterex.app

import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

/**
 * JSON encoding / decoding and validation of bot aliases, custom commands and slot permissions.
 * Bad rows are skipped rather than failing the whole list. Limits: 32 aliases, 64 customs.
 */
object BotSettingsCodec {

    const val MAX_ALIASES = 32
    const val MAX_ALIAS_LEN = 32
    const val MAX_REPLACEMENT_LEN = 200
    const val MAX_CUSTOM = 64
    const val MAX_CUSTOM_NAME_LEN = 32
    const val MAX_CUSTOM_FORMAT_LEN = 400

    // ---- aliases ----------------------------------------------------------

    fun aliasesFromJson(raw: String): List<BotAlias> {
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<BotAlias>()
            for (i in 0 until arr.length()) {
                // optJSONObject yields null for elements that are not objects; any element for
                // which fromJson returns null is dropped instead of aborting the list.
                BotAlias.fromJson(arr.optJSONObject(i))?.let { out.add(it) }
            }
            // The cap is applied after filtering, so from 40 stored entries with 3 rejected, the
            // first 32 of the remaining 37 are kept.
            out.take(MAX_ALIASES)
        } catch (e: Exception) { emptyList() }
    }

    fun aliasesToJson(list: List<BotAlias>): String = try {
        // Saving also truncates, so a 40-item list persists only its first 32; the "[]" fallback
        // decodes back to an empty list.
        JSONArray().apply { list.take(MAX_ALIASES).forEach { put(it.toJson()) } }.toString()
    } catch (_: Exception) { "[]" }

    // ---- customs ----------------------------------------------------------

    fun customFromJson(raw: String): List<BotCustomCommand> {
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<BotCustomCommand>()
            for (i in 0 until arr.length()) {
                BotCustomCommand.fromJson(arr.optJSONObject(i))?.let { out.add(it) }
            }
            // Same filter-then-cap order as aliases, with a limit of 64.
            out.take(MAX_CUSTOM)
        } catch (e: Exception) { emptyList() }
    }

    fun customToJson(list: List<BotCustomCommand>): String = try {
        JSONArray().apply { list.take(MAX_CUSTOM).forEach { put(it.toJson()) } }.toString()
    } catch (_: Exception) { "[]" }

    // ---- permissions ------------------------------------------------------

    /** Decode persisted permissions. Object keyed by slot id -> permission.
     *  Unknown keys ignored; each entry is read against the slot default. */
    fun permsFromJson(raw: String): Map<String, BotPermission> {
        if (raw.isBlank()) return emptyMap()
        return try {
            val obj = JSONObject(raw)
            val out = LinkedHashMap<String, BotPermission>()
            val keys = obj.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                // Keys outside BotSlots.ALL are dropped, including "custom", because
                // BotSlots.CUSTOM is not in ALL.
                if (k !in BotSlots.ALL) continue
                // The slot's default is passed along, so a value that is missing or not an object
                // is still decoded against that default.
                out[k] = BotPermission.fromJson(obj.optJSONObject(k), BotSlots.default_(k))
            }
            out
        } catch (e: Exception) { emptyMap() }
    }

    fun permsToJson(m: Map<String, BotPermission>): String = try {
        JSONObject().apply {
            for ((k, v) in m) {
                if (k !in BotSlots.ALL) continue
                put(k, v.normalized().toJson())
            }
        }.toString()
    } catch (_: Exception) { "" }

    // ---- validation -------------------------------------------------------

    /** Returns an error string resource id, or null if valid. */
    fun validateAlias(a: BotAlias): Int? {
        // Both fields are trimmed first, so surrounding whitespace never counts toward the length
        // limits.
        val name = a.alias.trim()
        val repl = a.replacement.trim()
        if (name.isEmpty()) return R.string.bot_alias_err_empty
        if (!name.startsWith("!")) return R.string.bot_alias_err_prefix
        // Order matters here: "!" alone passes the prefix check and is reported as too short.
        if (name.length < 2) return R.string.bot_alias_err_short
        val lower = name.lowercase(Locale.ROOT)
        // The reserved check is case-insensitive, so "!OneTapX" is rejected as well.
        if (lower.startsWith("!onetap") || lower.startsWith("!moblin"))
            return R.string.bot_alias_err_reserved
        // After trimming, any inner whitespace produces more than one token.
        if (name.split(WS).size != 1) return R.string.bot_alias_err_one_word
        if (name.length > MAX_ALIAS_LEN) return R.string.bot_alias_err_long
        if (repl.isEmpty()) return R.string.bot_alias_err_repl_empty
        val parts = repl.split(WS)
        // The first word must be "!onetap" in any case, so "!ONETAP zoom 2" is accepted.
        if (parts[0].lowercase(Locale.ROOT) != "!onetap") return R.string.bot_alias_err_repl_prefix
        // "!onetap" alone fails here, while "!onetap tts hi" passes.
        if (parts.size < 2) return R.string.bot_alias_err_repl_words
        // The length is checked last, so an overlong replacement with a bad prefix reports the
        // prefix error.
        if (repl.length > MAX_REPLACEMENT_LEN) return R.string.bot_alias_err_repl_long
        return null
    }

    fun validateAliases(list: List<BotAlias>): Int? {
        if (list.size > MAX_ALIASES) return R.string.bot_alias_err_too_many
        val seen = HashSet<String>()
        for (a in list) {
            // Names are compared trimmed and lowercased, so "!Hi" and " !hi" count as duplicates.
            val key = a.alias.trim().lowercase(Locale.ROOT)
            if (!seen.add(key)) return R.string.bot_alias_err_duplicate
        }
        return null
    }

    fun validateCustom(c: BotCustomCommand): Int? {
        val name = c.name.trim()
        if (name.isEmpty()) return R.string.bot_custom_err_empty
        if (name.split(WS).size != 1) return R.string.bot_custom_err_one_word
        if (name.length > MAX_CUSTOM_NAME_LEN) return R.string.bot_custom_err_long
        // Format is only tested for blankness; its length includes any surrounding whitespace
        // because it is not trimmed.
        if (c.format.isBlank()) return R.string.bot_custom_err_format_empty
        if (c.format.length > MAX_CUSTOM_FORMAT_LEN) return R.string.bot_custom_err_format_long
        return null
    }

    fun validateCustoms(list: List<BotCustomCommand>): Int? {
        if (list.size > MAX_CUSTOM) return R.string.bot_custom_err_too_many
        val seen = HashSet<String>()
        for (c in list) {
            val key = c.name.trim().lowercase(Locale.ROOT)
            if (!seen.add(key)) return R.string.bot_custom_err_duplicate
        }
        return null
    }

    /**
     * One or more whitespace characters form a single separator, so double spaces do not create
     * empty tokens.
     */
    private val WS = Regex("\\s+")
}
