/*
 * Turns a chat line that starts with "!" into a typed ParseResult by resolving the prefix or an
 * alias, then reading tokens through a Cursor. The Cursor moves forward over whitespace-split
 * tokens and joins double-quoted runs. parseBody and parseWidget match each keyword against the
 * nested enums via matchEnum, which accepts exact words or unambiguous prefixes. Each keyword then
 * checks its arguments against the MAX_/MIN_ limits. Once the body is parsed, parse checks the
 * Cursor's quote flag, so an unterminated quote overrides whatever the body returned.
 */
package com.cyterex.app

import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Chat-message parser. Returns a typed [ParseResult]; never executes commands
 * (TTS/alerts are emitted as commands).
 */
object BotParser {

    /**
     * Compared against the lowercased first token, so "!OneTap" also matches; an alias replacement
     * must also begin with one of these two prefixes.
     */
    const val PREFIX = "!onetap"
    const val MOBLIN_PREFIX = "!moblin"
    /**
     * Checked against the trimmed text before splitting, so surrounding whitespace does not count
     * toward the limit.
     */
    const val MAX_INPUT = 400
    const val MAX_FREE_TEXT = 300
    const val MAX_NAME = 64
    const val MAX_TIMERS = 8
    const val MAX_WHEEL_OPTIONS = 25
    const val MIN_WHEEL_OPTIONS = 2
    const val MAX_WHEEL_OPTION = 40
    const val MAX_MUSIC_COUNT = 10
    /**
     * Timer deltas are clamped to one hour either way, so an input of 5000 becomes 3600.
     */
    const val MAX_TIMER_DELTA_SEC = 60 * 60.0
    const val ZOOM_MIN = 0.1f
    const val ZOOM_MAX = 30.0f

    /**
     * The checks run in this order: empty or non-"!" input, then length, then prefix or alias,
     * then body, then quote state.
     */
    fun parse(text: String, settings: BotSettings): ParseResult {
        val trimmed = text.trim()
        if (trimmed.isEmpty() || !trimmed.startsWith("!")) return ParseResult.NotForBot
        if (trimmed.length > MAX_INPUT) return ParseResult.TooLong
        val parts = trimmed.split(WS)

        // Alias expansion (single pass): leading token = alias key → replace, then fall through.
        val compare = parts[0].lowercase(Locale.ROOT)
        val effective: List<String> = when {
            compare == PREFIX -> parts.drop(1)
            // When acceptMoblinPrefix is off, "!moblin" drops to the alias lookup below like any
            // other unknown first token.
            compare == MOBLIN_PREFIX && settings.acceptMoblinPrefix -> parts.drop(1)
            else -> {
                // Takes the first alias whose trimmed, lowercased key equals the token, so with
                // duplicate keys the earlier entry wins.
                val alias = settings.aliases.firstOrNull { it.alias.trim().lowercase(Locale.ROOT) == compare }
                    ?: return ParseResult.NotForBot
                val repl = alias.replacement.trim().split(WS)
                val head = repl.firstOrNull()?.lowercase(Locale.ROOT)
                // Expansion happens only once: the replacement must start with a prefix and cannot
                // name another alias. An empty replacement splits to [""] and is rejected here.
                if (head != PREFIX && head != MOBLIN_PREFIX) return ParseResult.NotForBot
                // With the alias "!z" set to "!onetap zoom", the input "!z 2" becomes ["zoom",
                // "2"].
                repl.drop(1) + parts.drop(1)
            }
        }

        val cur = Cursor(effective)
        val cmd = parseBody(cur, settings)
        // The flag is read after the body runs because the quote problem only shows up when a
        // quoted token is consumed.
        if (cur.badQuote) return ParseResult.BadQuote
        return cmd
    }

    /** Tokenizes [parts] with quote handling; null on an unterminated quote. */
    fun splitArgs(parts: List<String>): List<String>? { val c = Cursor(parts); val a = c.popAll(); return a }

    // Split user text on whitespace.
    private val WS = Regex("""\s+""")

    /** Token cursor; joins double-quoted tokens and flags an unterminated quote. */
    class Cursor(private val parts: List<String>) {
        // Index of the next unread token; it only moves forward, and rest() never advances it.
        private var i = 0
        private var bad = false
        fun isEmpty() = i >= parts.size
        val badQuote get() = bad

        // "\"x\"" yields x. The tokens ["\"a", "b\""] yield "a b", with the original whitespace
        // collapsed to a single space.
        fun popFirst(): String? {
            if (i >= parts.size) return null
            val first = parts[i++]
            if (!first.startsWith("\"")) return first
            val after = first.substring(1)
            if (after.endsWith("\"")) return after.dropLast(1)
            val acc = mutableListOf(after)
            while (i < parts.size) {
                val p = parts[i++]
                if (p.endsWith("\"")) { acc += p.dropLast(1); return acc.joinToString(" ") }
                acc += p
            }
            // The flag stays set and null is returned, so callers treat the unterminated quote
            // like running out of input.
            bad = true; return null
        }

        fun <T : Enum<T>> popEnum(values: Array<T>): T? {
            val w = popFirst() ?: return null
            return matchEnum(w, values)
        }

        // Quote characters pass through here unchanged, so free-text commands keep any quotes the
        // user typed.
        fun rest(): String = if (i >= parts.size) "" else parts.subList(i, parts.size).joinToString(" ")

        // Collects tokens until popFirst returns null; an unterminated quote makes the whole list
        // null rather than returning a partial list.
        fun popAll(): List<String>? { val out = mutableListOf<String>(); while (true) { out += popFirst() ?: break }; return if (bad) null else out }
    }

    private fun ok(c: BotCommand) = ParseResult.Ok(c)
    private fun usage(name: String) = ParseResult.Usage(name)
    /**
     * Accepts 1..MAX_NAME characters after trimming; null input, blank input or anything longer
     * gives null.
     */
    private fun name(s: String?): String? { val v = s?.trim() ?: return null; return if (v.isEmpty() || v.length > MAX_NAME) null else v }
    private fun freeText(s: String): String? { val v = s.trim(); return if (v.isEmpty() || v.length > MAX_FREE_TEXT) null else v }

    /**
     * "mute" matches MUTE exactly, even though "unmute" exists. "mu" matches both MUTE and MUSIC,
     * so it returns null. "toggle_playback" resolves to TOGGLE_PLAYBACK.
     */
    fun <T : Enum<T>> matchEnum(word: String, values: Array<T>): T? {
        val c = word.trim().lowercase(Locale.ROOT).replace('_', '-')
        if (c.isEmpty()) return null
        // 1) Exact canonical (lowercase, underscores as dashes).
        values.firstOrNull { it.enumWord() == c }?.let { return it }
        // 2) Unambiguous prefix; an ambiguous prefix matches nothing.
        val matches = values.filter { it.enumWord().startsWith(c) }
        return if (matches.size == 1) matches[0] else null
    }

    private fun Enum<*>.enumWord() = name.lowercase(Locale.ROOT).replace('_', '-')

    private fun parseBody(cur: Cursor, s: BotSettings): ParseResult {
        // A bare prefix with nothing after it is treated as a request for help.
        if (cur.isEmpty()) return ok(BotCommand.Help)
        // The cursor is non-empty here, so null means an unterminated quote; parse then replaces
        // this result with BadQuote.
        val wRaw = cur.popFirst() ?: return ParseResult.Unknown("")
        val w = matchEnum(wRaw.lowercase(Locale.ROOT), MainWord.values()) ?: return ParseResult.Unknown(wRaw)

        when (w) {
            MainWord.HELP -> return ok(BotCommand.Help)

            MainWord.TTS -> { val m = cur.popEnum(OnOff.values()) ?: return usage("tts"); return ok(BotCommand.Tts(m)) }
            // SAY reports the "tts" usage name, not "say".
            MainWord.SAY -> { val t = freeText(cur.rest()) ?: return usage("tts"); return ok(BotCommand.Say(t)) }

            // OBS reports the "fix" usage name, after its single subword.
            MainWord.OBS -> { if (cur.popEnum(ObsWord.values()) == null) return usage("fix"); return ok(BotCommand.ObsFix) }

            MainWord.MAP -> {
                // Both words are required.
                cur.popEnum(MapWord.values()) ?: return usage("map")
                cur.popEnum(MapZoomWord.values()) ?: return usage("map")
                return ok(BotCommand.MapZoomOut)
            }
            MainWord.LOCATION -> {
                if (cur.popEnum(LocationWord.values()) == null) return usage("location")
                val d = cur.popEnum(LocationDataWord.values()) ?: return usage("location")
                // RESET maps to false and SPLIT maps to true.
                return ok(BotCommand.LocationData(d == LocationDataWord.SPLIT))
            }
            MainWord.SNAPSHOT -> {
                val rest = cur.rest().trim()
                // A snapshot with no text is valid; text that is given must still pass freeText.
                if (rest.isEmpty()) return ok(BotCommand.Snapshot(null))
                return ok(BotCommand.Snapshot(freeText(rest) ?: return usage("snapshot")))
            }
            MainWord.MUTE -> return ok(BotCommand.Mute(true))
            MainWord.UNMUTE -> return ok(BotCommand.Mute(false))

            // Alert and reaction names are lowercased, while scene and gimbal names keep their
            // case.
            MainWord.ALERT -> { val n = name(cur.popFirst()) ?: return usage("alert"); return ok(BotCommand.Alert(n.lowercase(Locale.ROOT))) }
            MainWord.FAX -> {
                // Takes one token, which may be quoted, and allows up to MAX_FREE_TEXT characters
                // rather than MAX_NAME.
                val url = cur.popFirst()?.trim()?.let { it.takeUnless { x -> x.isEmpty() || x.length > MAX_FREE_TEXT } } ?: return usage("fax")
                return ok(BotCommand.Fax(url))
            }
            MainWord.FILTER -> {
                val n = name(cur.popFirst()) ?: return usage("filter")
                val onOff = cur.popEnum(OnOff.values()) ?: return usage("filter")
                return ok(BotCommand.Filter(n.lowercase(Locale.ROOT), onOff))
            }

            MainWord.ZOOM -> {
                // A comma decimal is accepted, so "1,5" gives 1.5. 50 is clamped to 30, and NaN or
                // infinity gives usage.
                val rest = cur.rest().trim().replace(',', '.')
                val v = rest.toFloatOrNull()?.takeIf { it.isFinite() } ?: return usage("zoom")
                return ok(BotCommand.Zoom(v.coerceIn(ZOOM_MIN, ZOOM_MAX)))
            }

            MainWord.TESLA -> {
                val t = cur.popEnum(TeslaWord.values()) ?: return usage("tesla")
                val arg = when (t) {
                    TeslaWord.TRUNK -> cur.popEnum(TeslaTrunkWord.values())?.name
                    TeslaWord.MEDIA -> cur.popEnum(TeslaMediaWord.values())?.name
                } ?: return usage("tesla")
                // Produces a string such as "media toggle-playback" or "trunk open".
                return ok(BotCommand.Tesla("${t.name.lowercase(Locale.ROOT)} ${arg.lowercase(Locale.ROOT).replace('_', '-')}"))
            }

            MainWord.REACTION -> { val n = name(cur.popFirst()) ?: return usage("reaction"); return ok(BotCommand.Reaction(n.lowercase(Locale.ROOT))) }
            MainWord.SCENE -> { val n = name(cur.popFirst()) ?: return usage("scene"); return ok(BotCommand.Scene(n)) }

            MainWord.STREAM -> {
                val a = cur.popEnum(StreamWord.values()) ?: return usage("stream")
                when (a) {
                    StreamWord.START -> return ok(BotCommand.StreamStartStop(true))
                    StreamWord.STOP -> return ok(BotCommand.StreamStartStop(false))
                    StreamWord.TITLE -> { val t = freeText(cur.rest()) ?: return usage("stream"); return ok(BotCommand.StreamTitle(t)) }
                    // The category takes the whole remaining text, so it can contain spaces, but
                    // it is limited to MAX_NAME.
                    StreamWord.CATEGORY -> { val n = name(cur.rest()) ?: return usage("stream"); return ok(BotCommand.StreamCategory(n)) }
                }
            }

            MainWord.WIDGET -> return parseWidget(cur)

            MainWord.AI -> { if (cur.popEnum(AiWord.values()) == null) return usage("ai"); val q = freeText(cur.rest()) ?: return usage("ai"); return ok(BotCommand.AiAsk(q)) }
            MainWord.TWITCH -> { if (cur.popEnum(TwitchWord.values()) == null) return usage("twitch"); val ch = name(cur.rest()) ?: return usage("twitch"); return ok(BotCommand.TwitchRaid(ch)) }
            MainWord.GIMBAL -> { if (cur.popEnum(GimbalWord.values()) == null) return usage("gimbal"); val p = name(cur.popFirst()) ?: return usage("gimbal"); return ok(BotCommand.GimbalPreset(p)) }
            MainWord.MACRO -> {
                val a = cur.popEnum(MacroWord.values()) ?: return usage("macro")
                val n = name(cur.popFirst()) ?: return usage("macro")
                return ok(BotCommand.Macro(a == MacroWord.RUN, n))
            }
            MainWord.SEND -> { val t = freeText(cur.rest()) ?: return usage("send"); return ok(BotCommand.Send(t)) }
            MainWord.MUSIC -> {
                val a = cur.popEnum(MusicWord.values()) ?: return usage("music")
                val out = when (a) {
                    MusicWord.NEXT, MusicWord.PREVIOUS -> {
                        val first = cur.popFirst()
                        // "next" alone gives "next" and "next 3" gives "next 3"; 0, 11 or a
                        // non-number gives usage.
                        if (first == null) a.name.lowercase(Locale.ROOT)
                        else { val n = first.toIntOrNull() ?: return usage("music"); if (n !in 1..MAX_MUSIC_COUNT) return usage("music"); "${a.name.lowercase(Locale.ROOT)} $n" }
                    }
                    MusicWord.ADD -> { val r = freeText(cur.rest()) ?: return usage("music"); "add $r" }
                    else -> a.name.lowercase(Locale.ROOT)
                }
                return ok(BotCommand.Music(out))
            }
            MainWord.CUSTOM -> {
                // All of the remaining text is lowercased before the lookup.
                val name = cur.rest().trim().lowercase(Locale.ROOT)
                if (name.isEmpty()) return usage("custom")
                // A name that customByName does not find is reported as Unknown("custom") rather
                // than usage.
                if (s.customByName(name) == null) return ParseResult.Unknown("custom")
                return ok(BotCommand.Custom(name))
            }
        }
    }

    private fun parseWidget(cur: Cursor): ParseResult {
        // The widget name comes before the action, as in "widget <name> timer 2 add 30".
        val wName = name(cur.popFirst()) ?: return usage("widget")
        val a = cur.popEnum(WidgetWord.values()) ?: return usage("widget")
        when (a) {
            WidgetWord.ENABLE -> return ok(BotCommand.WidgetEnable(wName, OnOff.ON))
            WidgetWord.DISABLE -> return ok(BotCommand.WidgetEnable(wName, OnOff.OFF))
            WidgetWord.TIMER -> {
                // The timer index must be 1..MAX_TIMERS; "0" or "x" gives usage.
                val idx = cur.popFirst()?.toIntOrNull()?.takeIf { it in 1..MAX_TIMERS } ?: return usage("widget")
                cur.popEnum(TimerWord.values()) ?: return usage("widget")
                val delta = cur.popFirst()?.replace(',', '.')?.toDoubleOrNull()
                    ?.takeIf { it.isFinite() }?.coerceIn(-MAX_TIMER_DELTA_SEC, MAX_TIMER_DELTA_SEC) ?: return usage("widget")
                // A delta of 2.5 gives 3 seconds and 2500 ms, and -2.5 gives -2 seconds and -2500
                // ms, because roundToInt rounds halves upward.
                return ok(BotCommand.WidgetTimerAdd(wName, idx, delta.roundToInt(), (delta * 1000.0).roundToLong()))
            }
            WidgetWord.WHEELOFLUCK -> {
                val op = cur.popEnum(WheelWord.values()) ?: return usage("widget")
                when (op) {
                    WheelWord.SPIN -> return ok(BotCommand.WheelSpin(wName))
                    WheelWord.OPTIONS -> {
                        // Quoted options may contain spaces. Blank options are dropped before
                        // counting. A null from popAll means an unterminated quote, which parse
                        // turns into BadQuote.
                        val opts = (cur.popAll() ?: return usage("widget")).map { it.trim() }.filter { it.isNotEmpty() }
                        // Allows 2 to 25 options inclusive.
                        if (opts.size !in MIN_WHEEL_OPTIONS until MAX_WHEEL_OPTIONS + 1) return usage("widget")
                        if (opts.any { it.length > MAX_WHEEL_OPTION }) return usage("widget")
                        return ok(BotCommand.WheelOptions(wName, opts))
                    }
                }
            }
            WidgetWord.POLL -> { val p = cur.popEnum(PollAction.values()) ?: return usage("widget"); return ok(BotCommand.Poll(wName, p)) }
        }
    }

    // ── Vocabularies ──────────────────────────────────────────────────────────────
    enum class MainWord { HELP, TTS, OBS, MAP, LOCATION, SNAPSHOT, MUTE, UNMUTE, ALERT, FAX, FILTER, ZOOM, SAY,
        TESLA, REACTION, SCENE, STREAM, WIDGET, AI, TWITCH, GIMBAL, MACRO, SEND, MUSIC, CUSTOM }
    /**
     * Single-word vocabularies still accept prefixes, so "f" matches FIX.
     */
    enum class ObsWord { FIX }
    enum class MapWord { ZOOM }
    enum class MapZoomWord { OUT }
    enum class LocationWord { DATA }
    enum class LocationDataWord { RESET, SPLIT }
    enum class TeslaWord { TRUNK, MEDIA }
    enum class TeslaTrunkWord { OPEN, CLOSE }
    enum class TeslaMediaWord { NEXT, PREVIOUS, TOGGLE_PLAYBACK }
    enum class StreamWord { START, STOP, TITLE, CATEGORY }
    /**
     * WHEELOFLUCK has no underscore, so it is typed as one word; "wheel" is enough.
     */
    enum class WidgetWord { ENABLE, DISABLE, TIMER, WHEELOFLUCK, POLL }
    enum class TimerWord { ADD }
    enum class WheelWord { SPIN, OPTIONS }
    enum class AiWord { ASK }
    enum class TwitchWord { RAID }
    enum class GimbalWord { PRESET }
    enum class MacroWord { RUN, CANCEL }
    /**
     * "p" is ambiguous among PLAY, PAUSE and PREVIOUS; "pl" selects PLAY.
     */
    enum class MusicWord { PLAY, PAUSE, ADD, NEXT, PREVIOUS, STATUS }
}
