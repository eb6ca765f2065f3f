package com.cyterex.app

import org.json.JSONArray
import org.json.JSONObject

/**
 * Én effekt i stabelen.
 *
 * - [params]   — verdier for **denne** typen; manglende nøkler faller tilbake til
 *                defaultene i [EffectType.params] via [param].
 * - [lutId]    — valgfri LUT-id; `null` = ingen LUT valgt.
 */
data class EffectSpec(
    val type: EffectType,
    val enabled: Boolean = true,
    val params: Map<String, Float> = emptyMap(),
    val lutId: String? = null,
) {
    /** Leser en parameter, med fallback til definisjonens default. */
    fun param(key: String, fallback: Float): Float =
        params[key] ?: type.params().find { it.key == key }?.default ?: fallback

    /** Ny spec med én parameter satt. */
    fun withParam(key: String, value: Float): EffectSpec =
        copy(params = params + (key to value))

    fun toJson(): JSONObject = JSONObject().apply {
        put("t", type.key)
        put("on", enabled)
        put("p", JSONObject().apply {
            params.forEach { (k, v) -> if (!v.isNaN() && !v.isInfinite()) put(k, v.toDouble()) }
        })
        // null blir JSON `null` (ikke tom streng).
        put("lut", lutId ?: JSONObject.NULL)
    }

    companion object {
        /** Tolerant parsing: ukjente typer og ikke-endelige verdier droppes i stedet for å kaste. */
        fun fromJson(o: JSONObject?): EffectSpec? {
            if (o == null) return null
            return try {
                val type = EffectType.fromKey(o.optString("t")) ?: return null
                val params = LinkedHashMap<String, Float>()
                o.optJSONObject("p")?.let { p ->
                    val keys = p.keys()
                    while (keys.hasNext()) {
                        val k = keys.next()
                        val v = p.optDouble(k, Double.NaN)
                        if (!v.isNaN() && !v.isInfinite()) params[k] = v.toFloat()
                    }
                }
                // `o.optString("lut")` returnerer streng "null" for JSON-null — normaliser til null.
                val lut = o.optString("lut").takeIf { it.isNotEmpty() && it != "null" }
                EffectSpec(type, o.optBoolean("on", true), params, lut)
            } catch (e: Exception) {
                null
            }
        }

        fun listFromJson(a: JSONArray?): List<EffectSpec> {
            if (a == null) return emptyList()
            val out = ArrayList<EffectSpec>(a.length())
            val seen = HashSet<EffectType>()
            for (i in 0 until a.length()) {
                val spec = fromJson(a.optJSONObject(i)) ?: continue
                if (seen.add(spec.type)) out.add(spec) // maks én instans per type
            }
            return out
        }

        fun listToJson(list: List<EffectSpec>): JSONArray =
            JSONArray().apply { list.forEach { put(it.toJson()) } }
    }
}
