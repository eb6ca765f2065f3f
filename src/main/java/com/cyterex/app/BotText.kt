/*
 * Cleans chat text in both directions: user questions and names on their way in, and captions and
 * AI answers on their way out. Each cleaning function runs a similar pipeline. stripControls drops
 * control and format code points, regexes blank out links, domains or mentions, whitespace
 * collapses to single spaces, and cut trims to a code-point limit with an ellipsis. These
 * functions return null when nothing is left. split instead breaks long text into numbered parts.
 */
package com.cyterex.app

object BotText {
    const val MAX_QUESTION = 300

    const val MAX_USER_PREFIX = 40

    val URL_RE = Regex("(?i)(?:https?://|www\\.)\\S+")

    /**
     * Catches bare domains that have no scheme, such as "example.gg/abc", but only for the listed
     * endings; a trailing path is removed with them.
     */
    private val DOMAIN_RE =
        Regex(
            "(?i)\\b[a-z0-9-]+(?:\\.[a-z0-9-]+)*\\." +
                "(?:com|net|org|io|gg|tv|app|no|se|dk|de|uk|co|me|xyz|link|" +
                "info|live|stream|be|ly|to)\\b(?:/\\S*)?"
        )

    /**
     * Matches any whitespace-delimited word that begins with @, not only known mention syntax.
     */
    private val MENTION_RE = Regex("(?<!\\S)@\\S+")

    private val MENTION_TAG_RE =
        Regex("(?i)@everyone|@here|<@[!&]?\\d+>")

    private val WS_RE = Regex("\\s+")

    /**
     * Stripping leading "!", "/" and "." keeps output from starting like a bot command.
     */
    private val LEADING_RE = Regex("^[!/.\\s]+")

    private val LEADING_USER_RE = Regex("^[!/.@\\s]+")

    /**
     * Mention tags are blanked before outgoing runs, so its whitespace collapse also removes the
     * gaps they leave.
     */
    fun caption(raw: String, maxLen: Int): String? {
        val one = MENTION_TAG_RE.replace(raw, " ")
        return outgoing(one, maxLen)
    }

    /**
     * Returns at most maxParts pieces and adds an " (n/m)" suffix only when there is more than
     * one; empty text or maxLen <= 0 gives an empty list.
     */
    fun split(text: String, maxLen: Int, maxParts: Int = 2): List<String> {
        var rest = WS_RE.replace(text, " ").trim()
        if (maxLen <= 0 || rest.isEmpty()) {
            return emptyList()
        }
        if (rest.length <= maxLen) {
            return listOf(rest)
        }
        val maxOut = if (maxParts < 1) {
            1
        } else {
            maxParts
        }
        // Leave room for the " (n/m)" suffix.
        val body = if (maxLen - 7 < 1) {
            1
        } else {
            maxLen - 7
        }
        val chunks = ArrayList<String>()
        while (rest.isNotEmpty() && chunks.size < maxOut) {
            if (rest.length <= body) {
                chunks.add(rest)
                break
            }
            // The final allowed part absorbs the overflow: if text still remains, "…" is appended
            // and the rest is dropped.
            val isLast = chunks.size == maxOut - 1
            val at = rest.lastIndexOf(' ', body)
            // For example, with maxLen 20 the body is 13. A space at index 9 is used, but one at
            // index 4 (below 13/2 = 6) forces a hard cut at 13.
            val cut = if (at < body / 2) body else at
            var head = rest.substring(0, cut).trimEnd()
            rest = rest.substring(cut).trimStart()
            if (isLast && rest.isNotEmpty()) {
                head += "…"
                rest = ""
            }
            chunks.add(head)
        }
        if (chunks.size <= 1) {
            return chunks
        }
        return chunks.mapIndexed { index, part ->
            "$part (${index + 1}/${chunks.size})"
        }
    }

    fun aiQuestion(raw: String): String? {
        var s = raw
        s = stripControls(s)
        s = URL_RE.replace(s, " ")
        s = DOMAIN_RE.replace(s, " ")
        s = MENTION_RE.replace(s, " ")
        s = WS_RE.replace(s, " ").trim()
        if (s.isEmpty()) {
            return null
        }
        // Counting code points keeps an emoji from counting as two.
        if (s.codePointCount(0, s.length) > MAX_QUESTION) {
            s = cut(s, MAX_QUESTION)
        }
        return s.takeIf { it.isNotEmpty() }
    }

    /**
     * Names that contain any of these, compared case-insensitively, are rejected outright rather
     * than cleaned.
     */
    val PREFIX_BLOCKLIST =
        listOf("http", "www.", "://", ".gg/", ".com", "discord")

    fun userPrefix(user: String): String? {
        var s = user
        s = stripControls(s)
        s = URL_RE.replace(s, " ")
        s = MENTION_TAG_RE.replace(s, " ")
        s = WS_RE.replace(s, " ").trim()
        s = LEADING_USER_RE.replace(s, "")
        if (s.isEmpty()) {
            return null
        }
        val lower = s.lowercase()
        if (PREFIX_BLOCKLIST.any {
                lower.contains(it)
            }
        ) {
            return null
        }
        if (s.codePointCount(0, s.length) > MAX_USER_PREFIX) {
            s = cut(s, MAX_USER_PREFIX)
        }
        return s.takeIf { it.isNotEmpty() }
    }

    fun outgoing(raw: String, maxLen: Int): String? {
        var s = raw
        s = stripControls(s)
        s = WS_RE.replace(s, " ").trim()
        s = LEADING_RE.replace(s, "")
        if (s.isEmpty()) {
            return null
        }
        if (s.codePointCount(0, s.length) > maxLen) {
            s = cut(s, maxLen)
        }
        return s.takeIf { it.isNotEmpty() }
    }

    /**
     * Keeps maxLen - 1 code points plus "…", so "abcdef" with 4 becomes "abc…". Trailing spaces
     * before the ellipsis are trimmed.
     */
    fun cut(s: String, maxLen: Int): String {
        if (maxLen <= 0) {
            return ""
        }
        if (s.codePointCount(0, s.length) <= maxLen) {
            return s
        }
        if (maxLen == 1) {
            return "…"
        }
        val end = s.offsetByCodePoints(0, maxLen - 1)
        return s.substring(0, end).trimEnd() + "…"
    }

    /**
     * Line breaks and tabs become spaces so words do not merge. Other ISO controls and format
     * characters such as zero-width marks are dropped.
     */
    fun stripControls(s: String): String {
        val builder = StringBuilder(s.length)
        var i = 0
        while (i < s.length) {
            val cp = s.codePointAt(i)
            i += Character.charCount(cp)
            when {
            cp == '\n'.code || cp == '\r'.code || cp == '\t'.code -> {
                    builder.append(' ')
                }

            Character.isISOControl(cp) -> Unit
            Character.getType(cp) == Character.FORMAT.toInt() -> Unit
            else -> builder.appendCodePoint(cp)
            }
        }
        return builder.toString()
    }

    fun aiAnswer(raw: String, secrets: List<String>, maxLen: Int): String? {
        var s = stripControls(raw)
        s = URL_RE.replace(s, " ")
        s = DOMAIN_RE.replace(s, " ")
        // Matches are replaced ignoring case. Values shorter than MIN_SECRET_LEN after trimming
        // are skipped.
        for (secret in secrets) {
            val v = secret.trim()
            if (v.length >= MIN_SECRET_LEN) {
                s = s.replace(v, " ", ignoreCase = true)
            }
        }
        s = WS_RE.replace(s, " ").trim()
        s = LEADING_RE.replace(s, "")
        if (s.isEmpty()) {
            return null
        }
        // cut returns s unchanged when it fits. A maxLen of 0 or less gives "" and therefore null.
        s = cut(s, maxLen)
        return s.takeIf { it.isNotEmpty() }
    }

    private const val MIN_SECRET_LEN = 4
}
