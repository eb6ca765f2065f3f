/*
 * Describes one payment destination and turns user input into either a code to copy or a link to
 * open, depending on its kind. CODE entries only pass trimmed text through codeFor. URL entries
 * accept a pasted https address as it is. HANDLE entries put the input into urlTemplate, and
 * valueFromUrl reverses that when a whole link is pasted. placeholder, linkFor and valueFromUrl
 * all rely on the same {v} marker, so a HANDLE template without it makes every link identical and
 * turns off stripping.
 */
package com.cyterex.app

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * A place that accepts payments/tips: a named slot plus the glue to turn a value into something
 * tappable or copyable.
 *
 * [urlTemplate] uses `{v}` for the value; HANDLE providers build their links from it and parse
 * pasted links back with it.
 */
data class PaymentProvider(
    val id: String,
    val displayName: String,
    val kind: ProviderKind,
    /** Empty = available everywhere. */
    val regions: List<String> = emptyList(),
    val urlTemplate: String = "",
    val example: String = "",
) {
    val isGlobal get() = regions.isEmpty()
    val isLinkBased get() = kind == ProviderKind.HANDLE || kind == ProviderKind.URL

    /** What to show to make the expected input obvious: the example for code providers, an
     *  example address for link providers. */
    fun placeholder(): String = when (kind) {
        ProviderKind.CODE, ProviderKind.API_KEY -> example
        ProviderKind.HANDLE -> urlTemplate.replace("{v}", example.ifEmpty { "yourname" })
            .removePrefix("https://")
        ProviderKind.URL -> example.ifEmpty { "https://" }
    }

    /**
     * The trimmed value for code providers, or null if it is empty or this is not a code provider.
     */
    fun codeFor(value: String): String? {
        val v = value.trim()
        return v.takeIf { v.isNotEmpty() && kind == ProviderKind.CODE }
    }

    /**
     * The tappable link for this value, or null if it isn't a valid address.
     */
    fun linkFor(value: String): String? {
        val v = value.trim()
        if (v.isEmpty()) return null
        return when (kind) {
            ProviderKind.URL -> v.takeIf { it.startsWith("https://", ignoreCase = true) }
            // The value is percent-encoded with spaces written as %20 rather than +, so "a b"
            // becomes .../a%20b; no https check applies to HANDLE links.
            ProviderKind.HANDLE -> urlTemplate.replace("{v}", encode(v))
            ProviderKind.CODE, ProviderKind.API_KEY -> null
        }
    }

    /** Turn a pasted link back into just the nickname, so someone who pasted the whole thing gets
     *  the useful part. */
    fun valueFromUrl(url: String): String {
        if (kind != ProviderKind.HANDLE || !urlTemplate.contains("{v}")) return url
        val prefix = urlTemplate.substringBefore("{v}")
        val suffix = urlTemplate.substringAfter("{v}")
        var v = url
        if (v.startsWith(prefix)) v = v.removePrefix(prefix)
        if (suffix.isNotEmpty() && v.endsWith(suffix)) v = v.dropLast(suffix.length)
        return try {
            URLDecoder.decode(v, "UTF-8")
        } catch (e: Exception) {
            v
        }
    }

    private fun encode(s: String): String =
        try {
            URLEncoder.encode(s, "UTF-8").replace("+", "%20")
        } catch (e: Exception) {
            s
        }
}
