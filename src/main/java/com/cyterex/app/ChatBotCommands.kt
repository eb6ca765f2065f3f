/*
 * Answers chat-bot commands. Each BotHandlers override runs its work inside guard. It resolves a
 * target such as a widget, scene, filter or category, and runs any work that touches the app on
 * the main dispatcher through onMain. It then returns a BotReply made of a chat string resource,
 * arguments and an optional command toast. The bot and currentMsg fields are set outside this
 * class and shared across calls. When bot is set, stopping the stream, a captioned snapshot and a
 * wheel spin finish later through launchLate and deliver their own outcome. Otherwise they finish
 * before returning. Widget commands find their target through resolveWidget.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

internal class ChatBotCommands(
    context: Context,
    internal val settings: SettingsStore,
    private val secrets: RemoteSecrets,
    internal val hooks: ChatBotHooks,
    internal val ai: ChatBotAi,
) : BotHandlers {

    /**
     * Only the application context is stored; the context passed to the constructor is not kept as
     * a property.
     */
    internal val appContext: Context = context.applicationContext
    /**
     * Supplies the fallback texts such as bot_someone and bot_that_name, plus the snapshot caption
     * line.
     */
    internal val strings = BotStrings(appContext, settings)
    @Volatile internal var bot: ChatBotRuntime? = null
    /**
     * Read by streamStartStop, wheelSpin and widgetEnable, whose signatures carry no message. Each
     * copies it into a local first, so its later checks use one value.
     */
    @Volatile internal var currentMsg: BotMessage? = null

    companion object {
        const val ALERT_TEST = "test"
        private const val DASH = "-"
        private const val GLYPH_OFF = "[ ]"
        private const val GLYPH_ON = "[x]"
        /**
         * The 40-character limit used for widget labels, outgoing names, wheel options and the
         * announced wheel winner.
         */
        const val MAX_LABEL = 40
        /**
         * Passed to snapshotCountdown as an Int, so the on-screen countdown runs 5 steps.
         */
        const val SNAPSHOT_COUNTDOWN_SEC = 5L
        private const val STARS_SUFFIX = "/5"
        private const val TAG = "OneTapBot"
        /**
         * The TOAST_ constants are passed as toastArg with bot_command_toast. Some get a reason
         * name, a scene name or a zoom value appended.
         */
        private const val TOAST_AI = "ai"
        private const val TOAST_ALERT = "alert test"
        private const val TOAST_CATEGORY = "stream category"
        private const val TOAST_FILTER = "filter"
        private const val TOAST_LOCATION_RESET = "location data reset"
        private const val TOAST_LOCATION_SPLIT = "location data split"
        private const val TOAST_MAP = "map zoom out"
        private const val TOAST_MUTE = "mute"
        private const val TOAST_OBS_FIX = "obs fix"
        private const val TOAST_POLL = "poll"
        private const val TOAST_SAY = "say"
        private const val TOAST_SCENE = "scene"
        private const val TOAST_STREAM_START = "stream start"
        private const val TOAST_STREAM_STOP = "stream stop"
        private const val TOAST_TIMER = "widget timer"
        private const val TOAST_TITLE = "stream title"
        private const val TOAST_TTS_OFF = "tts off"
        private const val TOAST_TTS_ON = "tts on"
        private const val TOAST_UNMUTE = "unmute"
        private const val TOAST_WHEEL = "wheelofluck"
        private const val TOAST_WIDGET = "widget"
        private const val TOAST_ZOOM = "zoom"
        /**
         * Together with WHEEL_WAIT_MS this allows at most 7500 / 250 = 30 checks for a winner.
         */
        const val WHEEL_POLL_MS = 250L
        const val WHEEL_WAIT_MS = 7500L
    }

    // Polls the wheel on the main thread until it reports a winner or the wait runs out.
    internal suspend fun awaitWheelWinner(engine: WidgetEngine, id: String): String? {
        // The delay comes before each check, so the first read happens after 250 ms. waited counts
        // only the delays and not the time spent inside onMain, so the real wait can run past 7.5
        // s. It returns the first non-null result, or null after the 30th check.
        var waited = 0L
        while (waited < WHEEL_WAIT_MS) {
            delay(WHEEL_POLL_MS)
            waited += WHEEL_POLL_MS
            onMain(ChatBotCommandsAwaitWheelWinnerWinnerClosure(engine, id))?.let { return it }
        }
        return null
    }

    // A type name only resolves when exactly one widget has that type.
    private fun byType(widgets: List<Widget>, name: String): Widget? {
        // A name that matches no WidgetType ends the lookup here with null.
        val type = BotParser.matchEnum(name, WidgetType.values()) ?: return null
        val matches = widgets.filter { it.type == type }
        // For example, with two POLL widgets the name "poll" gives null here, and resolveWidget
        // falls through to matching the first text line.
        return if (matches.size == 1) matches[0] else null
    }

    /**
     * Read on the main thread on every call, so a caller that checks twice sees any change made in
     * between.
     */
    internal suspend fun engine(): StreamEngine = onMain { RemoteRuntime.get(appContext).engine }

    /**
     * Blank or empty text gives "", which label treats as having no text line.
     */
    private fun String.firstLine(): String = lineSequence().firstOrNull()?.trim() ?: ""

    // Runs a command; any failure other than cancellation becomes a generic error toast.
    private suspend fun guard(tag: String, block: suspend () -> BotReply): BotReply =
        try {
            // guard adds no dispatcher of its own, so the block runs on the caller's context.
            block()
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; if it were swallowed, a cancelled
            // command would still produce an error reply.
            throw e
        } catch (e: Exception) {
            // Only the exception's class name is logged, never its message.
            Log.w(TAG, "$tag: ${e.javaClass.simpleName}")
            BotReply.toast(R.string.bot_internal_error)
        }

    // Text widgets count when their format needs the position; an unparsable format counts too.
    private fun isLocationWidget(widget: Widget): Boolean = when (widget.type) {
        WidgetType.MAP, WidgetType.LOCATION -> true
        WidgetType.TEXT -> try {
            // A text widget counts when its parsed format needs the position, so the owner check
            // in widgetEnable covers it.
            TextFormat.parse(widget.text).needs.position
        } catch (e: Exception) {
            true
        }
        else -> false
    }

    /**
     * Example: a MAP widget with blank text is labelled "map". Locale.US keeps the lowercasing the
     * same whatever the device language.
     */
    private fun label(widget: Widget): String {
        val line = widget.text.firstLine()
        if (line.isNotEmpty()) return BotText.cut(line, MAX_LABEL)
        return widget.type.name.lowercase(Locale.US)
    }

    /**
     * Dispatchers.Main.immediate runs the block at once when already on the main thread. So nested
     * calls, like engine() inside startStream's main-thread block, are not dispatched again.
     */
    internal suspend fun <T> onMain(block: suspend () -> T): T =
        withContext(Dispatchers.Main.immediate, ChatBotCommandsOnMainClosure2(block))

    /**
     * When BotText.outgoing returns null, the reply names the item with the generic bot_that_name
     * text instead of the raw input.
     */
    private fun ownName(name: String): String =
        BotText.outgoing(name, MAX_LABEL) ?: strings.get(R.string.bot_that_name)

    /**
     * Blank options are dropped but keep their original index, so the numbers and counts still
     * line up with the engine's positions. Example: options ["Yes", "", "No"] with counts [3, 0,
     * 1] give "1. Yes 3 · 3. No 1". A missing count shows 0, and a poll whose options are all
     * blank shows "-".
     */
    private fun pollSummary(widget: Widget, counts: List<Int>): String {
        val options = widget.options.mapIndexedNotNull { index, option ->
            option.trim().takeIf { it.isNotEmpty() }?.let { index to it }
        }
        if (options.isEmpty()) return DASH
        return options.joinToString(" \u00b7 ") { (index, option) ->
            "${index + 1}. ${BotText.cut(option, MAX_LABEL)} ${counts.getOrNull(index) ?: 0}"
        }
    }

    /**
     * Used in snapshot and owner-only replies; a message without a user, or a null message, falls
     * back to bot_someone.
     */
    internal fun prefix(msg: BotMessage?): String =
        msg?.user?.let { BotText.userPrefix(it) } ?: strings.get(R.string.bot_someone)

    // Renders a custom command format as one plain chat line.
    private fun renderFormat(format: String): String = try {
        // The format is rendered against a blank TEXT template with the current time, so variables
        // come from hooks.textVars() or an empty TextVars. Rendered lines are joined with spaces.
        // Glyphs become "[x]" or "[ ]", stars like 4 become "4/5", and other span kinds are
        // dropped. Any parse or render failure gives "", which custom turns into no reply.
        val widget = Widget.template(WidgetType.TEXT)
        TextFormat.parse(format)
            .render(
                widget, hooks.textVars() ?: TextVars(), System.currentTimeMillis(), TextFormat.imperial(widget.units),
                { strings.get(it) }, { kind, value -> TextFormat.defaultClock(kind, value) },
            )
            .joinToString(" ") { line ->
                line.joinToString("") { span ->
                    when (span) {
                        is TextSpan.Text -> span.s
                        is TextSpan.Glyph -> if (span.filled) GLYPH_ON else GLYPH_OFF
                        is TextSpan.Stars -> "${span.n}$STARS_SUFFIX"
                        else -> ""
                    }
                }
            }
            .trim()
    } catch (e: Exception) {
        ""
    }

    private suspend fun runtime(): RemoteRuntime = onMain { RemoteRuntime.get(appContext) }

    /**
     * Unlike ownName, this goes through BotText.userPrefix and is used to echo names that matched
     * nothing.
     */
    internal fun safeName(name: String): String =
        BotText.userPrefix(name) ?: strings.get(R.string.bot_that_name)

    /**
     * The whole check sequence runs on the main thread. The order matters: already live, app in
     * the foreground, user confirmation, then whether the triggering message was deleted while the
     * dialog was open, in which case nothing is replied.
     */
    private suspend fun startStream(h: RemoteHooks, msg: BotMessage?): BotReply = onMain {
        if (engine().isStreaming) return@onMain BotReply(res = R.string.bot_stream_already_live)
        if (!h.isForeground()) return@onMain BotReply(res = R.string.bot_app_not_foreground)
        if (!h.confirmRemoteStart()) return@onMain BotReply(res = R.string.bot_stream_cancelled)
        if (msg != null && msg.isDeleted) return@onMain BotReply.NONE
        // The state may have changed while the confirmation was open.
        if (engine().isStreaming) return@onMain BotReply(res = R.string.bot_stream_already_live)
        // The three failure outcomes all map to the same bot_stream_failed reply.
        when (h.startStream()) {
            GoLiveOutcome.Started -> BotReply(
                res = R.string.bot_stream_starting,
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_STREAM_START,
            )
            GoLiveOutcome.AlreadyLive -> BotReply(res = R.string.bot_stream_already_live)
            GoLiveOutcome.NoAccess, GoLiveOutcome.NoDestinations, GoLiveOutcome.EngineRefused ->
                BotReply(res = R.string.bot_stream_failed)
        }
    }

    // With a running bot the confirmation happens later and its outcome is delivered on its own.
    private suspend fun stopStream(h: RemoteHooks, msg: BotMessage?): BotReply {
        // Checked before any confirmation, so a stop request while offline is answered at once.
        if (!engine().isStreaming) return BotReply(res = R.string.bot_not_live)
        // launchLate returns whether the deferred work was started. With no bot, started is false
        // and the method falls through to the immediate stop at the end.
        val started = bot?.let { late ->
            late.launchLate(msg) {
                // A stop-specific confirmation hook takes priority; if none is set, the
                // remote-start confirmation is used.
                val confirm = hooks.confirmStop ?: h.confirmRemoteStart
                val go = onMain(ChatBotCommandsStopStreamStartedGoClosure1x1(confirm))
                // A message deleted while the confirmation was open gets no delivered outcome at
                // all.
                if (msg != null && msg.isDeleted) return@launchLate
                val reply = when {
                    !go -> BotReply(res = R.string.bot_stream_cancelled)
                    // Checked again after confirming, because the stream may have ended during the
                    // dialog.
                    !engine().isStreaming -> BotReply(res = R.string.bot_not_live)
                    else -> {
                        onMain(ChatBotCommandsStopStreamStartedReplyClosure1x1(h))
                        BotReply(
                            res = R.string.bot_stream_stopped,
                            toastRes = R.string.bot_command_toast,
                            toastArg = TOAST_STREAM_STOP,
                        )
                    }
                }
                // Whether the late outcome is sent as a reply comes from the "stream" permission
                // settings. A known message is answered on its own platform; otherwise the outcome
                // is broadcast.
                val asReply = late.botSettings().perm("stream").reply
                if (msg != null) {
                    late.deliver(msg.platform, msg, reply, asReply)
                } else {
                    late.deliverBroadcast(reply, asReply)
                }
            }
        } ?: false
        // While the deferred confirmation is still pending, the chat first receives "stopping";
        // the final result arrives through deliver.
        if (started) {
            return BotReply(
                res = R.string.bot_stream_stopping,
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_STREAM_STOP,
            )
        }
        onMain(ChatBotCommandsStopStreamClosure2(h))
        return BotReply(
            res = R.string.bot_stream_stopped,
            toastRes = R.string.bot_command_toast,
            toastArg = TOAST_STREAM_STOP,
        )
    }

    // One decimal, without a trailing ".0" for whole levels.
    private fun zoomText(level: Float): String {
        // Rounds to one decimal. Example: 1.96 becomes 20 / 10 = 2.0 and prints "2", while 1.24
        // becomes 1.2 and prints "1.2". Locale.US keeps the decimal point.
        val rounded = Math.round(level * 10f) / 10f
        val whole = rounded.toInt()
        if (rounded == whole.toFloat()) return whole.toString()
        return String.format(Locale.US, "%.1f", rounded)
    }

    override suspend fun aiAsk(msg: BotMessage, question: String): BotReply =
        guard("ai", ChatBotCommandsAiAskClosure2(question, this, msg))

    override suspend fun alert(msg: BotMessage, arg: String): BotReply =
        guard("alert", ChatBotCommandsAlertClosure2(arg, msg, this))

    override suspend fun custom(msg: BotMessage, cmd: BotCustomCommand): BotReply = guard("custom") {
        // A blank rendering, including a failed one, sends nothing rather than an empty line.
        val text = renderFormat(cmd.format)
        if (text.isBlank()) BotReply.NONE else BotReply.plain(text, true)
    }

    override suspend fun filter(name: String, on: Boolean): BotReply = guard("filter") {
        // With no effects available yet, the reply is bot_not_yet with force set.
        val effects = hooks.effects() ?: return@guard BotReply(res = R.string.bot_not_yet, force = true)
        val ok = onMain(ChatBotCommandsFilterOkClosure2x1(effects, name, on))
        // An unknown filter echoes the raw name through safeName, with an empty first argument.
        if (!ok) return@guard BotReply.res(R.string.bot_unknown_filter, "", safeName(name))
        BotReply(
            res = R.string.bot_filter_set,
            args = listOf(ownName(name)),
            toastRes = R.string.bot_command_toast,
            toastArg = TOAST_FILTER,
            resArgs = listOf(if (on) R.string.bot_on else R.string.bot_off),
        )
    }

    /**
     * Both parameters are ignored; the reply is always the forced help text.
     */
    override suspend fun help(msg: BotMessage, settings: BotSettings): BotReply =
        BotReply(res = R.string.bot_help_reply, force = true)

    override suspend fun locationData(split: Boolean): BotReply = guard("location") {
        // Without a widget engine nothing is changed and the reply is bot_no_widget.
        val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
        onMain(ChatBotCommandsLocationDataClosure2x1(split, engine))
        BotReply(
            res = R.string.bot_done,
            toastRes = R.string.bot_command_toast,
            toastArg = if (split) TOAST_LOCATION_SPLIT else TOAST_LOCATION_RESET,
        )
    }

    override suspend fun mapZoomOut(): BotReply = guard("map") {
        val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
        // Only enabled MAP widgets are zoomed; if there are none, the reply is bot_no_widget.
        val maps = engine.widgets.value.filter { it.type == WidgetType.MAP && it.enabled }
        if (maps.isEmpty()) return@guard BotReply(res = R.string.bot_no_widget)
        onMain(ChatBotCommandsMapZoomOutClosure2x1(maps, engine))
        BotReply(res = R.string.bot_map_zoomed, toastRes = R.string.bot_command_toast, toastArg = TOAST_MAP)
    }

    override suspend fun mute(on: Boolean): BotReply = guard("audio") {
        // The reply follows the state returned from the main thread, not the requested value on.
        val now = onMain(ChatBotCommandsMuteNowClosure2x1(this@ChatBotCommands, on))
        BotReply(
            res = if (now) R.string.bot_muted else R.string.bot_unmuted,
            toastRes = R.string.bot_command_toast,
            toastArg = if (now) TOAST_MUTE else TOAST_UNMUTE,
        )
    }

    /**
     * The slot argument is ignored.
     */
    override fun notYet(slot: String): BotReply = BotReply(res = R.string.bot_not_yet, force = true)

    override suspend fun obsFix(): BotReply = guard("fix") {
        val obs = runtime().obs
        // The fix is attempted only when OBS is both configured and currently connected.
        if (!obs.isConfigured || !obs.state.value.connected) {
            return@guard BotReply(res = R.string.bot_obs_offline)
        }
        when (val result = obs.fixSource()) {
            is ApiResult.Ok -> BotReply(
                res = R.string.bot_obs_fixed,
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_OBS_FIX,
            )
            is ApiResult.Failed -> {
                // A failed fix reuses the offline text in chat, and the failure reason's name goes
                // into the toast.
                Log.w(TAG, "fix: ${result.reason}")
                BotReply(
                    res = R.string.bot_obs_offline,
                    toastRes = R.string.bot_command_toast,
                    toastArg = "$TOAST_OBS_FIX ${result.reason.name}",
                )
            }
        }
    }

    override suspend fun poll(widget: String, action: PollAction): BotReply = guard("widget") {
        // The engine is checked first, so a missing engine and an unknown or non-poll widget give
        // the same reply.
        val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
        val target = resolveWidget(widget)?.takeIf { it.type == WidgetType.POLL }
            ?: return@guard BotReply(res = R.string.bot_no_widget)
        when (action) {
            PollAction.START -> {
                onMain(ChatBotCommandsPollClosure2x1(engine, target))
                BotReply(
                    res = R.string.bot_poll_started,
                    args = listOf(label(target)),
                    toastRes = R.string.bot_command_toast,
                    toastArg = TOAST_POLL,
                )
            }
            PollAction.STOP -> {
                // STOP reads the vote counts on the main thread and posts them as the summary.
                val counts = onMain(ChatBotCommandsPollCountsClosure2x1(engine, target))
                BotReply(
                    res = R.string.bot_poll_result,
                    args = listOf(pollSummary(target, counts)),
                    toastRes = R.string.bot_command_toast,
                    toastArg = TOAST_POLL,
                )
            }
            PollAction.RESET -> {
                onMain(ChatBotCommandsPollClosure2x2(engine, target))
                BotReply(res = R.string.bot_poll_reset, toastRes = R.string.bot_command_toast, toastArg = TOAST_POLL)
            }
        }
    }

    // Matches by id, then by a unique widget type, then by the first text line.
    fun resolveWidget(name: String): Widget? {
        try {
            val widgets = hooks.widgets()?.widgets?.value ?: emptyList()
            val key = name.trim()
            if (key.isNotEmpty()) {
                return widgets.firstOrNull { it.id.equals(key, ignoreCase = true) }
                    ?: byType(widgets, key)
                    ?: widgets.firstOrNull { it.text.firstLine().equals(key, ignoreCase = true) }
            }
        } catch (e: Exception) {
            // An unreadable widget list resolves to nothing.
        }
        return null
    }

    override suspend fun say(msg: BotMessage, text: String): BotReply = guard("tts") {
        val reader = hooks.tts()
        // TTS must be enabled in settings and a reader must exist; otherwise the reply is
        // bot_tts_off_reply.
        if (!settings.ttsEnabled || reader == null) return@guard BotReply(res = R.string.bot_tts_off_reply)
        onMain(ChatBotCommandsSayClosure2x1(reader, msg, text))
        // A successful say posts only a toast and no chat text.
        BotReply.toast(R.string.bot_command_toast, TOAST_SAY)
    }

    override suspend fun scene(name: String): BotReply = guard("scene") {
        val scenes = runtime().scenes
        val all = scenes.scenes()
        // A scene name match beats an id match. Both the lookup failing and the switch returning
        // false give bot_unknown_scene.
        val target = all.firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?: all.firstOrNull { it.id.equals(name, ignoreCase = true) }
            ?: return@guard BotReply.res(R.string.bot_unknown_scene, "", safeName(name))
        val ok = onMain(ChatBotCommandsSceneOkClosure2x1(target, this@ChatBotCommands, scenes))
        if (!ok) return@guard BotReply.res(R.string.bot_unknown_scene, "", safeName(name))
        BotReply(
            res = R.string.bot_scene_set,
            args = listOf(ownName(target.name)),
            toastRes = R.string.bot_command_toast,
            toastArg = "$TOAST_SCENE ${target.name}",
        )
    }

    override suspend fun send(msg: BotMessage, text: String): BotReply =
        guard("send", ChatBotCommandsSendClosure2(text))

    override suspend fun snapshot(msg: BotMessage, message: String?): BotReply = guard("snapshot") {
        // Built up front because every path below uses it, either alone or under the caption.
        val takenBy = strings.get(R.string.bot_snapshot_taken_by, prefix(msg))
        // With no message text, the snapshot is taken at once with only the taken-by line as its
        // caption, and there is no countdown.
        if (message == null) {
            val ok = onMain(ChatBotCommandsSnapshotOkClosure2x1(this@ChatBotCommands, takenBy))
            return@guard if (ok) {
                BotReply.res(R.string.bot_snapshot_ok, prefix(msg))
            } else {
                BotReply(res = R.string.bot_snapshot_no_widget)
            }
        }
        // BotText.caption is given a 300 limit; when it returns null, the caption is just the
        // taken-by line.
        val caption = BotText.caption(message, 300)?.let { "$it\n$takenBy" } ?: takenBy
        // With a running bot the snapshot is taken after an on-screen countdown.
        val started = bot?.let { late ->
            runCatching { hooks.snapshotCountdown?.invoke(caption, SNAPSHOT_COUNTDOWN_SEC.toInt()) }
            late.launchLate(msg, ChatBotCommandsSnapshotStartedClosure2x2(msg, this@ChatBotCommands, late, caption))
        } ?: false
        // The deferred snapshot reports its own result later; this reply only announces the
        // countdown.
        if (started) return@guard BotReply.res(R.string.bot_snapshot_countdown, prefix(msg))
        val ok = onMain(ChatBotCommandsSnapshotOkClosure2x2(this@ChatBotCommands, caption))
        if (ok) BotReply.res(R.string.bot_snapshot_ok, prefix(msg)) else BotReply(res = R.string.bot_snapshot_no_widget)
    }

    override suspend fun streamCategory(platform: ChatPlatform, query: String): BotReply = guard("stream") {
        val actions = hooks.streamInfo()
        // A failed search ends with bot_category_failed and an empty argument, and the failure
        // reason goes into the toast.
        val hits = when (val result = actions.search(platform, query)) {
            is ApiResult.Ok -> result.value
            is ApiResult.Failed -> {
                Log.w(TAG, "stream category: ${result.reason}")
                return@guard BotReply(
                    res = R.string.bot_category_failed,
                    args = listOf(""),
                    toastRes = R.string.bot_command_toast,
                    toastArg = "$TOAST_CATEGORY ${result.reason.name}",
                )
            }
        }
        // An exact case-insensitive name wins, or else the first hit. Example: for "chess" with
        // hits ["Chess Puzzles", "Chess"], "Chess" is chosen. No hits gives
        // bot_category_not_found.
        val hit = hits.firstOrNull { it.name.equals(query, ignoreCase = true) }
            ?: hits.firstOrNull()
            ?: return@guard BotReply.res(R.string.bot_category_not_found, "", safeName(query))
        // Passes a null title with the category id; streamTitle passes the reverse pair.
        when (val result = actions.update(platform, null, hit.id)) {
            is ApiResult.Ok -> BotReply(
                res = R.string.bot_category_set,
                args = listOf(ownName(hit.name)),
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_CATEGORY,
            )
            is ApiResult.Failed -> {
                Log.w(TAG, "stream category: ${result.reason}")
                BotReply(
                    res = R.string.bot_category_failed,
                    args = listOf(""),
                    toastRes = R.string.bot_command_toast,
                    toastArg = "$TOAST_CATEGORY ${result.reason.name}",
                )
            }
        }
    }

    override suspend fun streamStartStop(start: Boolean): BotReply = guard("stream") {
        // Copied before the first suspension so that both stream paths see the same message.
        val msg = currentMsg
        // Without RemoteHooks, the app is treated as not in the foreground.
        val h = runtime().hooks ?: return@guard BotReply(res = R.string.bot_app_not_foreground)
        if (start) startStream(h, msg) else stopStream(h, msg)
    }

    override suspend fun streamTitle(platform: ChatPlatform, title: String): BotReply = guard("stream") {
        val actions = hooks.streamInfo()
        when (val result = actions.update(platform, title, null)) {
            is ApiResult.Ok -> BotReply(
                res = R.string.bot_title_set,
                args = listOf(title),
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_TITLE,
            )
            is ApiResult.Failed -> {
                Log.w(TAG, "stream title: ${result.reason}")
                BotReply(
                    res = R.string.bot_title_failed,
                    args = listOf(""),
                    toastRes = R.string.bot_command_toast,
                    toastArg = "$TOAST_TITLE ${result.reason.name}",
                )
            }
        }
    }

    override suspend fun tts(on: Boolean): BotReply = guard("tts") {
        // The setting is applied first. Turning TTS on while no reader exists yet gives the
        // pending reply rather than a plain confirmation.
        onMain(ChatBotCommandsTtsClosure2x1(this@ChatBotCommands, on))
        if (on && hooks.tts() == null) {
            return@guard BotReply(
                res = R.string.bot_tts_on_pending,
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_TTS_ON,
            )
        }
        BotReply(
            res = if (on) R.string.bot_tts_on else R.string.bot_tts_off,
            toastRes = R.string.bot_command_toast,
            toastArg = if (on) TOAST_TTS_ON else TOAST_TTS_OFF,
        )
    }

    /**
     * The slot argument is ignored.
     */
    override fun unsupported(slot: String): BotReply = BotReply(res = R.string.bot_unsupported, force = true)

    override suspend fun wheelOptions(widget: String, options: List<String>): BotReply = guard("widget") {
        val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
        val wheel = resolveWidget(widget)?.takeIf { it.type == WidgetType.WHEEL }
            ?: return@guard BotReply(res = R.string.bot_no_widget)
        // Each option is trimmed and cut to 40 characters, empty ones are dropped, and at most 25
        // are kept. Example: [" a ", "", "b"] becomes ["a", "b"], while a single usable option is
        // rejected below.
        val cleaned = options.map { it.trim().take(MAX_LABEL) }.filter { it.isNotEmpty() }.take(25)
        if (cleaned.size < 2) return@guard BotReply(res = R.string.bot_no_widget)
        onMain(ChatBotCommandsWheelOptionsClosure2x1(engine, wheel, cleaned))
        BotReply(
            res = R.string.bot_wheel_options_set,
            args = listOf(label(wheel), cleaned.size.toString()),
            toastRes = R.string.bot_command_toast,
            toastArg = TOAST_WHEEL,
        )
    }

    override suspend fun wheelSpin(widget: String): BotReply = guard("widget") {
        val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
        val wheel = resolveWidget(widget)?.takeIf { it.type == WidgetType.WHEEL }
            ?: return@guard BotReply(res = R.string.bot_no_widget)
        // The spin is started before any reply is built, so it runs even if the winner is never
        // reported.
        onMain(ChatBotCommandsWheelSpinClosure2x1(engine, wheel))
        val spinning = BotReply(
            res = R.string.bot_wheel_spinning,
            args = listOf(label(wheel)),
            toastRes = R.string.bot_command_toast,
            toastArg = TOAST_WHEEL,
        )
        // These are copied to locals so that the null checks and the launchLate call use the same
        // values.
        val msg = currentMsg
        val late = bot
        // With a running bot the winner is announced once the wheel stops.
        val started = msg != null && late != null && late.launchLate(
            msg,
            ChatBotCommandsWheelSpinStartedClosure2x1(this@ChatBotCommands, engine, wheel, msg, spinning, late),
        )
        // On the deferred path, only a toast is returned now and the winner is announced later.
        if (started) return@guard BotReply.toast(R.string.bot_command_toast, TOAST_WHEEL)
        // Waits up to about 7.5 s. A null or blank winner falls back to the "spinning" reply.
        val winner = awaitWheelWinner(engine, wheel.id)
        if (!winner.isNullOrBlank()) {
            BotReply(
                res = R.string.bot_wheel_winner,
                args = listOf(BotText.cut(winner, MAX_LABEL)),
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_WHEEL,
            )
        } else {
            spinning
        }
    }

    override suspend fun widgetEnable(widget: String, on: Boolean): BotReply = guard("widget") {
        val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
        val target = resolveWidget(widget) ?: return@guard BotReply(res = R.string.bot_no_widget)
        // Only the owner may turn on widgets that reveal the location.
        if (on && isLocationWidget(target)) {
            val msg = currentMsg
            if (msg == null || !msg.isOwner) {
                return@guard BotReply.res(R.string.bot_widget_owner_only, prefix(currentMsg))
            }
        }
        onMain(ChatBotCommandsWidgetEnableClosure2x1(engine, target, on))
        BotReply(
            res = R.string.bot_widget_set,
            args = listOf(label(target)),
            toastRes = R.string.bot_command_toast,
            toastArg = TOAST_WIDGET,
            resArgs = listOf(if (on) R.string.bot_on else R.string.bot_off),
        )
    }

    override suspend fun widgetTimerAdd(widget: String, index: Int, deltaSec: Int, deltaMs: Long): BotReply =
        guard("widget") {
            val engine = hooks.widgets() ?: return@guard BotReply(res = R.string.bot_no_widget)
            val target = resolveWidget(widget) ?: return@guard BotReply(res = R.string.bot_no_widget)
            // The slot is clamped to 1..8, so 0 becomes 1 and 12 becomes 8. deltaSec appears only
            // in the reply text, while deltaMs goes to the engine.
            val slot = index.coerceIn(1, 8)
            onMain(ChatBotCommandsWidgetTimerAddClosure2x1(target, slot, deltaMs, engine))
            BotReply(
                res = R.string.bot_timer_set,
                args = listOf(slot.toString(), label(target), deltaSec.toString()),
                toastRes = R.string.bot_command_toast,
                toastArg = TOAST_TIMER,
            )
        }

    override suspend fun zoom(level: Float): BotReply = guard("zoom") {
        // The reply and toast show the level returned from the main thread, which may differ from
        // the requested one, formatted by zoomText.
        val shown = onMain(ChatBotCommandsZoomShownClosure2x1(this@ChatBotCommands, level))
        BotReply(
            res = R.string.bot_zoom_set,
            args = listOf(zoomText(shown)),
            toastRes = R.string.bot_command_toast,
            toastArg = "$TOAST_ZOOM ${zoomText(shown)}",
        )
    }
}
