package com.cyterex.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the chat bot: inbound `!` commands are queued, a single worker
 * dispatches them through [ChatBotDispatcher], and replies go out through the
 * hooks' chat actions, split and budgeted per platform.
 *
 * Failures are logged, never thrown. Lifecycle is [start]/[stop].
 */
class ChatBotRuntime(
    context: Context,
    private val settings: SettingsStore,
    secrets: RemoteSecrets,
    private val hooks: ChatBotHooks,
) {
    /** Application context, used for toasts and battery reads. */
    private val appContext = context.applicationContext
    /** Main-thread handler for toasts. */
    private val main = Handler(Looper.getMainLooper())

    /** Bot settings; changes call [settingsChanged]. */
    val store = ChatBotSettingsStore(appContext, settings, secrets) { settingsChanged() }

    /** Settings last read, invalidated on every settings change. */
    @Volatile
    private var cached: BotSettings? = null

    /** Current settings, cached until the next change. */
    fun botSettings(): BotSettings = cached ?: try {
        store.load()
    } catch (e: Exception) {
        Log.w(TAG, "settings: ${e.javaClass.simpleName}")
        BotSettings()
    }.also { cached = it }

    /** Drops the settings cache and refreshes the extra widget needs. */
    fun settingsChanged() {
        cached = null
        applyExtraNeeds()
    }

    /** AI client with its own daily budget. */
    val ai = ChatBotAi(store, secrets)
    /** Maps inbound messages to [BotMessage]s. */
    val identity = ChatBotIdentity(appContext, settings)

    /** Built-in command handlers; they reach the engine through [hooks]. */
    internal val commands = ChatBotCommands(appContext, settings, secrets, hooks, ai)

    internal val dispatcher = ChatBotDispatcher(
        settings = ::botSettings,
        handlers = commands,
        state = sharedState,
        clock = MONOTONIC,
    )

    /** Per-platform anti-flood budget, enforced at the actual send site. */
    val budget = ReplyBudget(
        perMinute = { platform ->
            when (platform) {
                ChatPlatform.YOUTUBE ->
                    if (botSettings().replyYouTube) REPLIES_PER_MIN_YOUTUBE else 0
                else -> REPLIES_PER_MIN
            }
        },
        clock = MONOTONIC,
    )

    /** Low-battery episode tracker. */
    private val battery = LowBatteryWatch { store.lowBatteryPct }
    /** Guards [battery]: sampled by the poll loop, reset by [stop]. */
    private val batteryLock = Any()

    private val _replies = MutableStateFlow(0)
    /** Replies sent. */
    val replies: StateFlow<Int> = _replies.asStateFlow()

    private val _dropped = MutableStateFlow(0)

    /** Outbound messages dropped by the budget, the queue cap or a failed send. */
    val dropped: StateFlow<Int> = _dropped.asStateFlow()
    /** Last reply sent. */
    private val _lastReply = MutableStateFlow<String?>(null)
    val lastReply: StateFlow<String?> = _lastReply.asStateFlow()

    /** AI calls used today. */
    val aiUsedToday: StateFlow<Int> get() = ai.usedToday

    /** Seconds left on the AI block, 0 when not blocked. */
    private val _aiBlockedSec = MutableStateFlow(0)
    val aiBlockedSec: StateFlow<Int> = _aiBlockedSec.asStateFlow()

    /** Keeps [_aiBlockedSec] counting down while the AI is blocked. */
    private suspend fun aiBlockLoop() {
        ai.blockedUntilMs.collectLatest { until ->
            while (true) {
                val left = AiBudget.blockedLeftSec(until, System.currentTimeMillis())
                _aiBlockedSec.value = left
                if (left <= 0) return@collectLatest
                delay(1000L)
            }
        }
    }

    /** Guards [queue], [inFlight] and [jobs]. */
    private val lock = Any()
    private val queue = ArrayDeque<Queued>()
    /** Messages being handled, marked deleted by [onControl]. */
    private val inFlight = mutableListOf<BotMessage>()
    /** Serializes command handling; replies are sent after it is released. */
    private val dispatchLock = Mutex()
    /** Wake signal so the worker sleeps instead of polling. */
    private val wake = Channel<Unit>(Channel.CONFLATED)
    private val jobs = mutableListOf<Job>()
    /** Scope the engine passed to [start]; late work launches onto it. */
    @Volatile
    private var scope: CoroutineScope? = null

    init {
        commands.bot = this
    }

    /** A queued message; priority entries (owner/moderator) are kept when the queue is full. */
    class Queued(val msg: BotMessage, val priority: Boolean)

    /**
     * Queues a `!` command for the worker. When the queue is full, a priority
     * message evicts the oldest non-priority entry, otherwise the new one is
     * dropped. Callable from any thread.
     */
    fun onMessage(m: UnifiedMessage) {
        try {
            val isEvent = m.event != null
            if (isEvent && (m.senderId.isNullOrBlank())) return
            val text = m.text
            if (text.isEmpty()) return
            val trimmed = text.trim()
            if (trimmed.firstOrNull() != COMMAND_CHAR || !store.enabled) return

            val msg = identity.toBotMessage(m)
            if (msg.isDeleted) return

            val priority = msg.isOwner || msg.isModerator
            var rejected = false
            synchronized(lock) {
                if (queue.size >= QUEUE_CAP) {
                    val dropIdx = if (priority) queue.indexOfFirst { !it.priority } else -1
                    if (dropIdx >= 0) queue.removeAt(dropIdx) else { rejected = true }
                }
                if (!rejected) queue.addLast(Queued(msg, priority))
            }
            if (rejected) {
                noteDropped()
                toastQueueFull()
                return
            }
            wake.trySend(Unit)
        } catch (e: Exception) {
            Log.w(TAG, "onMessage: ${e.javaClass.simpleName}")
        }
    }

    /**
     * Starts the worker, the low-battery poll and the AI block countdown on
     * [scope], stopping any previous run first.
     */
    fun start(scope: CoroutineScope) {
        stop()
        this.scope = scope
        synchronized(lock) {
            jobs += scope.launch(Dispatchers.Default) { workerLoop(this) }
            jobs += scope.launch(Dispatchers.Default) { batteryLoop(this) }
            jobs += scope.launch(Dispatchers.Default) { aiBlockLoop() }
        }
        applyExtraNeeds()
    }

    /**
     * Declares the widget values the custom commands reference, so the engine
     * computes them; cleared while the bot is off.
     */
    private fun applyExtraNeeds() {
        try {
            val engine = hooks.widgets() ?: return
            val needs = if (store.enabled) {
                store.custom().fold(Needs.NONE) { acc, c -> acc.plus(TextFormat.parse(c.format).needs) }
            } else {
                Needs.NONE
            }
            engine.extraNeeds = needs.takeIf { it.any }
        } catch (e: Exception) {
            Log.w(TAG, "extraNeeds: ${e.javaClass.simpleName}")
        }
    }

    /** Stops the worker and the loops and clears the queue. Idempotent. */
    fun stop() {
        val toCancel = synchronized(lock) {
            val jobsCopy = jobs.toList()
            jobs.clear()
            queue.clear()
            jobsCopy
        }
        for (job in toCancel) {
            runCatching { job.cancel() }
        }
        scope = null
        // Drop the extra widget needs declared by applyExtraNeeds.
        runCatching { hooks.widgets()?.extraNeeds = null }
        synchronized(batteryLock) { battery.reset() }
    }

    /**
     * Launches [block] on the running scope with [message] tracked in flight,
     * so a delete reaches it. Returns false when the bot is stopped or the
     * launch fails.
     */
    internal fun launchLate(message: BotMessage?, block: suspend CoroutineScope.() -> Unit): Boolean {
        val s = scope ?: return false
        trackInFlight(message)
        try {
            s.launch(Dispatchers.Default, block = ChatBotRuntimeLaunchLateClosure(block, this, message))
            return true
        } catch (e: Exception) {
            // The launch failed, so nothing else untracks the message.
            untrackInFlight(message)
            Log.w(TAG, "late: ${e.javaClass.simpleName}")
            return false
        }
    }

    /**
     * Applies a moderation event: matching queued messages are dropped and
     * matching in-flight ones are marked deleted. ClearAll covers every
     * message on that platform.
     */
    fun onControl(c: ChatControl) {
        try {
            val inFlightHits = synchronized(lock) {
                queue.removeAll { matches(it.msg, c) }
                inFlight.filter { matches(it, c) }
            }
            for (m in inFlightHits) m.state?.deleted = true
        } catch (e: Exception) {
            Log.w(TAG, "onControl: ${e.javaClass.simpleName}")
        }
    }


    private fun matches(m: BotMessage, c: ChatControl): Boolean = when (c) {
        is ChatControl.DeleteMessage -> m.platform == c.platform && m.messageId == c.messageId
        is ChatControl.DeleteUser -> m.platform == c.platform && m.senderId == c.senderId
        is ChatControl.ClearAll -> m.platform == c.platform
    }

    /** Tracks [msg] for delete-aware cancellation while it is being handled. */
    private fun trackInFlight(msg: BotMessage?) {
        if (msg?.state == null) return
        synchronized(lock) {
            if (inFlight.size >= IN_FLIGHT_CAP) inFlight.removeAt(0)
            inFlight.add(msg)
        }
    }

    internal fun untrackInFlight(msg: BotMessage?) {
        if (msg?.state == null) return
        synchronized(lock) { inFlight.remove(msg) }
    }

    private fun poll(): Queued? = synchronized(lock) { if (queue.isEmpty()) null else queue.removeFirst() }

    /**
     * The worker: pulls one message at a time, dispatches it, and pauses
     * [MIN_GAP_MS] after each.
     */
    private suspend fun workerLoop(scope: CoroutineScope) {
        while (scope.isActive) {
            val next = poll()
            if (next == null) {
                wake.receive()
                continue
            }
            try {
                handleOne(next.msg)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "worker: ${e.javaClass.simpleName}")
                toast(R.string.bot_internal_error)
            }
            delay(MIN_GAP_MS)
        }
    }

    /**
     * Dispatches one inbound message under [dispatchLock] and sends the reply
     * after releasing it; the message is re-checked for deletion before the
     * send.
     */
    private suspend fun handleOne(msg: BotMessage) {
        if (msg.isDeleted) return
        val outcome = dispatchLock.withLock {
            commands.currentMsg = msg
            trackInFlight(msg)
            try {
                dispatcher.handle(msg)
            } finally {
                commands.currentMsg = null
                untrackInFlight(msg)
            }
        }
        logOutcome(outcome)
        toastOf(outcome.reply)
        if (!outcome.sendReply) {
            toastSilentOutcome(outcome)
            return
        }
        if (msg.isDeleted) return // deleted meanwhile: not even the help line
        val text = replyText(outcome.reply) ?: return
        val help = outcome.isHelp || outcome.parse is ParseResult.Usage
        sendReply(msg.platform, text, help)
    }

    /**
     * Runs [message] through the same dispatch path as a queued message,
     * without sending a reply; returns the outcome.
     */
    internal suspend fun injectForTest(message: UnifiedMessage): ChatBotDispatcher.Outcome {
        val msg = identity.toBotMessage(message)
        val outcome = dispatchLock.withLock {
            commands.currentMsg = msg
            try {
                dispatcher.handle(msg)
            } finally {
                commands.currentMsg = null
            }
        }
        logOutcome(outcome)
        return outcome
    }

    /**
     * One diagnostic line per command reaching the dispatcher (allowed or
     * refused), naming the gate that decided it. Viewer and arguments never
     * reach the log.
     */
    private fun logOutcome(outcome: ChatBotDispatcher.Outcome) {
        val slot = outcome.command?.slot
            ?: (outcome.parse as? ParseResult.Usage)?.slot
            ?: return
        val result = when (val auth = outcome.auth) {
            null -> "-"
            is AuthDecision.Allowed -> "ok"
            AuthDecision.Denied.BotOff -> "off"
            AuthDecision.Denied.NotAllowed -> "denied"
            AuthDecision.Denied.StreamControlOff -> "stream_off"
            is AuthDecision.Denied.Cooldown -> "cooldown"
            is AuthDecision.Denied.UserCooldown -> "user_cooldown"
        }
        Log.i(TAG, "cmd $slot $result")
    }

    /**
     * Delivers a reply produced outside the worker: toasts it and, when
     * [send] is set, sends its text to [platform] unless [message] was deleted.
     */
    suspend fun deliver(platform: ChatPlatform, message: BotMessage, reply: BotReply, send: Boolean) {
        try {
            toastOf(reply)
            if (send && reply.hasText) {
                if (message.isDeleted) return
                val text = replyText(reply) ?: return
                sendReply(platform, text, false)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "deliver: ${e.javaClass.simpleName}")
        }
    }

    /** Like [deliver], but the text goes to every sendable platform. */
    internal suspend fun deliverBroadcast(reply: BotReply, send: Boolean) {
        try {
            toastOf(reply)
            if (send && reply.hasText) {
                val text = replyText(reply) ?: return
                broadcast(text)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "deliver: ${e.javaClass.simpleName}")
        }
    }

    /**
     * Sends [text] to [platform], split into parts that fit its limit. Each
     * part takes a budget permit (the help pool when [help] is set); the rest
     * is dropped once the budget is out or a send fails.
     */
    private suspend fun sendReply(platform: ChatPlatform, text: String, help: Boolean) {
        val actions = try {
            hooks.chatActions()
        } catch (e: Exception) {
            Log.w(TAG, "send: ${e.javaClass.simpleName}")
            return
        }
        if (platform !in actions.sendable.value) {
            noteDropped()
            toast(R.string.bot_reply_not_sendable_toast, platform.displayName)
            return
        }
        val partChars = (maxChars(platform) - REPLY_MARGIN).coerceAtLeast(MIN_REPLY_CHARS)
        val maxParts = if (platform == ChatPlatform.YOUTUBE) 1 else MAX_REPLY_PARTS
        val whole = BotText.outgoing(text, partChars * maxParts) ?: return
        for (part in BotText.split(whole, partChars, maxParts)) {
            val out = BotText.outgoing(part, partChars) ?: continue
            val acquired = if (help) budget.tryAcquireHelp(platform) else budget.tryAcquire(platform)
            if (!acquired) {
                noteDropped()
                toastDropped()
                return
            }
            if (!sendOne(actions, platform, out)) break
        }
    }

    /**
     * Sends [text] as a single message to every sendable platform; YouTube
     * only when YouTube replies are on.
     */
    private suspend fun broadcast(text: String) {
        val actions = try {
            hooks.chatActions()
        } catch (e: Exception) {
            Log.w(TAG, "send: ${e.javaClass.simpleName}")
            return
        }
        val replyYouTube = botSettings().replyYouTube
        for (platform in actions.sendable.value) {
            if (platform == ChatPlatform.YOUTUBE && !replyYouTube) continue
            if (!budget.tryAcquire(platform)) {
                noteDropped()
                toastDropped()
                continue
            }
            val limit = (maxChars(platform) - REPLY_MARGIN).coerceAtLeast(MIN_REPLY_CHARS)
            val out = BotText.outgoing(text, limit) ?: continue
            sendOne(actions, platform, out)
        }
    }

    /** Sends one message to [platform]; true when it was accepted. */
    private suspend fun sendOne(actions: ChatActions, platform: ChatPlatform, text: String): Boolean {
        val results = actions.send(text, SendTarget.forPlatform(platform))
        return when (val result = results[platform]) {
            is ApiResult.Ok -> {
                _replies.update { it + 1 }
                _lastReply.value = text
                toast(R.string.bot_reply_toast, text)
                true
            }
            is ApiResult.Failed -> {
                Log.w(TAG, "reply ${result.reason}")
                noteDropped()
                toast(R.string.bot_command_toast, result.reason.name)
                false
            }
            null -> {
                noteDropped()
                false
            }
        }
    }

    /** Message length limit of [platform] in characters. */
    private fun maxChars(platform: ChatPlatform): Int = when (platform) {
        ChatPlatform.YOUTUBE -> 200
        ChatPlatform.TWITCH, ChatPlatform.KICK -> 500
        ChatPlatform.RUMBLE -> 200
        ChatPlatform.ONETAP -> 200
    }

    /** Toasts a structured reply. */
    private fun toastOf(reply: BotReply) {
        if (reply.toastRes == 0) return
        val arg = reply.toastArg
        if (arg == null) toast(reply.toastRes) else toast(reply.toastRes, arg)
    }

    /**
     * Resolves a reply: an inline [BotReply.text] wins, otherwise the string
     * resource is formatted with subject placeholders filled (empty subject →
     * the localized "someone" fallback).
     */
    fun replyText(reply: BotReply): String? {
        reply.text?.let { return it }
        if (reply.res == 0) return null
        val args = reply.args.toMutableList()
        if (args.isEmpty() && reply.resArgs.isEmpty()) {
            args += commands.strings.get(R.string.bot_someone)
        }
        if (args.isNotEmpty() && args[0].isEmpty()) args[0] = commands.strings.get(R.string.bot_someone)
        val resolved = args + reply.resArgs.map { commands.strings.get(it) }
        return commands.strings.get(reply.res, *resolved.toTypedArray()).takeIf { it.isNotEmpty() }
    }

    /** Counts a dropped outbound message. */
    private fun noteDropped() {
        _dropped.update { it + 1 }
    }

    /** Drop notice, toasted at most once a minute. */
    private fun toastDropped() {
        val now = MONOTONIC()
        if (now - lastDropToastMs < 60_000L) return
        lastDropToastMs = now
        toast(R.string.bot_reply_dropped_toast)
    }

    @Volatile
    private var lastDropToastMs = 0L

    @Volatile
    private var lastQueueToastMs = 0L

    private fun toastQueueFull() {
        val now = MONOTONIC()
        if (now - lastQueueToastMs < 60_000L) return
        lastQueueToastMs = now
        toast(R.string.bot_queue_full_toast)
    }

    /** Shows an allowed command's reply text as a toast when it is not sent to chat. */
    private fun toastSilentOutcome(outcome: ChatBotDispatcher.Outcome) {
        if (outcome.auth !is AuthDecision.Allowed) return
        if (outcome.reply.toastRes != 0) return
        if (!outcome.reply.hasText) return
        val text = replyText(outcome.reply) ?: return
        toast(R.string.bot_command_toast, text)
    }

    /** Posts a toast on the main thread; failures are ignored. */
    private fun toast(res: Int, vararg args: Any) {
        val text = commands.strings.get(res, *args)
        if (text.isEmpty()) return
        main.post {
            try {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        /** Pause after each handled message. */
        const val MIN_GAP_MS = 200L

        private const val TAG = "OneTapBot"
        /** Most messages tracked in flight. */
        const val IN_FLIGHT_CAP = 64

        /** Prefix that marks a chat command. */
        private const val COMMAND_CHAR = '!'

        /** Replies per platform per minute. */
        const val REPLIES_PER_MIN = 10

        /** Replies per minute on YouTube, when YouTube replies are enabled. */
        const val REPLIES_PER_MIN_YOUTUBE = 3

        /** Characters kept free below a platform's message limit. */
        const val REPLY_MARGIN = 10

        /** Lower bound for the length of a reply part. */
        const val MIN_REPLY_CHARS = 20

        /** Most parts a reply is split into (YouTube gets one). */
        const val MAX_REPLY_PARTS = 2

        /** Battery poll interval. */
        const val BATTERY_POLL_MS = 30_000L

        /** Monotonic clock in milliseconds. */
        internal val MONOTONIC: () -> Long = { SystemClock.elapsedRealtime() }
        /** Most queued messages. */
        const val QUEUE_CAP = 25

        /** Runtime state shared by all bot instances. */
        internal val sharedState = BotRuntimeState()

    }

    /**
     * Battery level for [LowBatteryWatch] plus the charging flag. `-1` when
     * the level cannot be read.
     */
    private fun readBattery(): Pair<Int, Boolean> {
        var level = try {
            val bm = appContext.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
        } catch (_: Exception) {
            -1
        }
        var charging = false
        try {
            val sticky = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            if (sticky != null) {
                val status = sticky.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
                if (level !in 0..100) {
                    val raw = sticky.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = sticky.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    if (raw >= 0 && scale > 0) level = raw * 100 / scale
                }
            }
        } catch (_: Exception) {
        }
        return level to charging
    }

    /**
     * Polls the battery every [BATTERY_POLL_MS] and broadcasts one warning
     * per low episode while the bot and the low-battery option are on.
     */
    private suspend fun batteryLoop(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(BATTERY_POLL_MS)
            try {
                if (!store.lowBatteryEnabled) continue
                if (!botSettings().enabled) continue
                val streaming = try {
                    hooks.isStreaming()
                } catch (_: Exception) {
                    false
                }
                val (level, charging) = readBattery()
                val notify = synchronized(batteryLock) {
                    battery.sample(level, charging, streaming)
                }
                if (notify != null) {
                    Log.i(TAG, "low battery $notify")
                    val text = commands.strings.get(R.string.bot_low_battery_msg, level)
                    if (text.isNotEmpty()) broadcast(text)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "battery: ${e.javaClass.simpleName}")
            }
        }
    }
}
