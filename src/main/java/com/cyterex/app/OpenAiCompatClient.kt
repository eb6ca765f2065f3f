package com.cyterex.app

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.ceil

/** One-shot question to an OpenAI-Chat-Completions-compatible endpoint. Stateless: no
 *  history is sent and none is stored. */
class OpenAiCompatClient(
    private val config: () -> AiConfig,
    private val apiKey: () -> String?,
) {
    // Blank or missing keys are passed on as no key at all.
    private val http = JsonHttp(
        { apiKey()?.trim()?.takeIf { it.isNotEmpty() } },
        { false },
        readTimeoutSec = AiConfig.TIMEOUT_SEC,
    )

    suspend fun ask(system: String, user: String): ApiResult<String> = try {
        val c = config()
        // Config problems are reported locally, before any request is made.
        when {
            !AiConfig.isHttpsUrl(c.baseUrl) -> ApiResult.Failed(FailReason.UNSUPPORTED, detail = BAD_URL)
            c.model.trim().isEmpty() -> ApiResult.Failed(FailReason.UNSUPPORTED, detail = BAD_MODEL)
            else -> {
                val url = AiConfig.completionsUrl(c.baseUrl)
                when (val r = http.post(url, buildBody(c.model.trim(), system, user))) {
                    is ApiResult.Ok -> parseAnswer(r.value)
                        ?.takeIf { it.isNotBlank() }
                        ?.let { ApiResult.Ok(it) }
                        ?: ApiResult.Failed(FailReason.HTTP, detail = NO_ANSWER)
                    // Transport failures are passed through unchanged.
                    is ApiResult.Failed -> r
                }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Keep the exception class only, never its message.
        ApiResult.Failed(FailReason.HTTP, detail = e::class.java.simpleName)
    }

    companion object {
        /** Config block reasons: no usable https base URL / no model selected. */
        const val BAD_URL = "bad_url"
        const val BAD_MODEL = "bad_model"

        /** No usable text in the completion (refusal, empty, pure whitespace). */
        const val NO_ANSWER = "no_answer"

        /** Request body for one question. */
        fun buildBody(model: String, system: String, user: String): JSONObject =
            JSONObject()
                .put(F_MODEL, model)
                .put(F_MESSAGES, JSONArray()
                    .put(JSONObject().put(F_ROLE, ROLE_SYSTEM).put(F_CONTENT, system))
                    .put(JSONObject().put(F_ROLE, ROLE_USER).put(F_CONTENT, user)))
                // Keeps the answer short.
                .put(F_MAX_TOKENS, 160)
                .put(F_TEMPERATURE, 0.7)
                // Exactly one completion.
                .put(F_N, 1)
                // Streaming off: parsing is one JSON object, not SSE deltas.
                .put(F_STREAM, false)

        /** Seconds to wait from the first `retryDelay` found in `error.details`, 0 if none. */
        fun geminiRetryDelaySec(json: JSONObject?): Int {
            val details = json?.optJSONObject("error")?.optJSONArray("details") ?: return 0
            for (i in 0 until details.length()) {
                val detail = details.optJSONObject(i) ?: continue
                val sec = parseDurationSec(detail.optString("retryDelay", ""))
                if (sec > 0) return sec
            }
            return 0
        }

        /** Extract the assistant's answer from a chat-completions response body.
         *  A filtered, empty/whitespace answer or one without text shows no answer
         *  rather than crashing the panel. null = nothing to show. */
        fun parseAnswer(json: JSONObject): String? {
            val choices = json.optJSONArray("choices") ?: return null
            val first = choices.optJSONObject(0) ?: return null
            val message = first.optJSONObject("message")
            val raw = when (val content = message?.opt(F_CONTENT)) {
                is String -> content
                // Content-part arrays: concatenate the text parts.
                is JSONArray -> buildString {
                    for (i in 0 until content.length()) {
                        val part = content.optJSONObject(i) ?: continue
                        // Parts typed "text" or "output_text" are kept; an unlabeled part counts as text.
                        val type = part.optString("type", "text")
                        if (type == "text" || type == "output_text") {
                            if (isNotEmpty()) append(' ')
                            append(part.optString("text", ""))
                        }
                    }
                }
                // No message content: fall back to the text on the choice itself.
                else -> first.optString("text", "")
            }
            // Filtered (content_filter) answers count as nothing to show.
            if (raw.isBlank() || first.optString("finish_reason", "").equals("content_filter", ignoreCase = true)) {
                return null
            }
            // The panel renders plain text: strip the markdown, so "**92 nm**" shows
            // as "92 nm". Stripping can empty it out ("**…**"), so the result is
            // checked again.
            return stripMarkdown(raw)
                .trim()
                .takeIf { it.isNotEmpty() }
        }

        /** Parses a duration such as "30s", "2m", "1h" or "15" into whole seconds,
         *  capped at 300; 0 when unparseable. */
        fun parseDurationSec(raw: String): Int {
            val s = raw.trim().lowercase(Locale.US)
            if (s.isEmpty()) return 0
            val unit = s.last()
            val value = (if (!unit.isDigit()) s.dropLast(1) else s).toDoubleOrNull()
                ?.takeIf { it.isFinite() && it >= 0.0 }
                ?: return 0
            val sec = when (unit) {
                'h' -> value * 3600.0
                'm' -> value * 60.0
                else -> value
            }
            return ceil(sec).toInt().coerceIn(0, 300)
        }

        // Strips the common structural markdown and keeps the words: fences lose
        // their marks (code survives), [label](url) collapses to its label,
        // line-start heading / bullet / quote markers go, and bold/code delimiters
        // vanish.
        private val FENCE_RE = Regex("```[a-zA-Z0-9_-]*")
        private val INLINE_CODE_RE = Regex("`+")
        private val BOLD_RE = Regex("\\*\\*|__")
        private val HEADING_RE = Regex("(?m)^\\s{0,3}#{1,6}\\s+")
        private val BULLET_RE = Regex("(?m)^\\s*(?:[-*+]|\\d+[.)])\\s+")
        private val QUOTE_RE = Regex("(?m)^\\s*>\\s?")
        private val LINK_RE = Regex("\\[([^\\]]*)]\\([^)]*\\)")

        fun stripMarkdown(s: String): String = s
            .replace(FENCE_RE, " ")        // fence marks and their language tag
            .replace(LINK_RE, "$1")        // [label](url) -> label
            .replace(HEADING_RE, "")
            .replace(BULLET_RE, "")
            .replace(QUOTE_RE, "")
            .replace(BOLD_RE, "")          // before INLINE_CODE_RE: pairs ** vanish whole
            .replace(INLINE_CODE_RE, "")

        private const val F_MODEL = "model"
        private const val F_MESSAGES = "messages"
        private const val F_ROLE = "role"
        private const val F_CONTENT = "content"
        private const val F_MAX_TOKENS = "max_tokens"
        private const val F_TEMPERATURE = "temperature"
        private const val F_N = "n"
        private const val F_STREAM = "stream"
        private const val ROLE_SYSTEM = "system"
        private const val ROLE_USER = "user"
    }
}
