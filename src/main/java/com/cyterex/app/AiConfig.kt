package com.cyterex.app

import java.net.URI

/** Provider settings - a pure value. */
data class AiConfig(
    val baseUrl: String,
    val model: String,
    val personality: String,
) {
    /**
     * Config is usable only with the toggle on, an https base URL, a non-blank model
     * within [MAX_MODEL] and a non-blank personality.
     */
    fun isConfigured(toggleOn: Boolean): Boolean =
        toggleOn && isHttpsUrl(baseUrl) &&
            model.isNotBlank() && model.trim().length <= MAX_MODEL &&
            personality.isNotBlank()

    /** Host of the provider, empty if the base URL does not parse. */
    val host: String get() = hostOf(baseUrl)

    companion object {
        /** Gemini's OpenAI-compatible endpoint. */
        const val DEFAULT_BASE_URL = "https://generativelanguage.googleapis.com/v1beta/openai"
        const val DEFAULT_MODEL = "gemini-3.5-flash-lite"
        const val DEFAULT_PERSONALITY = "You give fast and short answers."

        /** Input length limits. */
        const val MAX_BASE_URL = 300
        const val MAX_MODEL = 100
        const val MAX_PERSONALITY = 500

        const val MAX_TOKENS = 160
        const val TEMPERATURE = 0.7
        const val TIMEOUT_SEC = 30
        const val COMPLETIONS_PATH = "/chat/completions"

        val DEFAULT = AiConfig(DEFAULT_BASE_URL, DEFAULT_MODEL, DEFAULT_PERSONALITY)

        /**
         * Base without a trailing slash + path.
         */
        fun completionsUrl(baseUrl: String): String =
            baseUrl.trim().trimEnd('/') + COMPLETIONS_PATH

        /** https + length + parses into a URI with a host: "https://" without a host is not a valid config. */
        fun isHttpsUrl(url: String): Boolean {
            val u = url.trim()
            return u.isNotEmpty() && u.length <= MAX_BASE_URL &&
                u.startsWith("https://", ignoreCase = true) &&
                '?' !in u && '#' !in u && '@' !in u && hostOf(u).isNotEmpty()
        }

        /**
         * Host of the URL, or "" if it has none or does not parse.
         */
        fun hostOf(url: String): String = try {
            URI(url.trim()).host.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}
