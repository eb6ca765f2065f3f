package com.cyterex.app

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

/**
 * The bot's built-in self-check: parser, authorizer, cooldown, settings-codec, low-battery and
 * dispatcher assertions, run by [report] from the bot test console.
 */
object BotSelfCheck {

    class Report(val checks: Int, val failures: List<String>)

    /** Handlers that only note which command ran and answer its name as plain text. */
    class FakeHandlers : BotHandlers {
        val calls = mutableListOf<String>()
        private fun note(name: String): BotReply { calls += name; return BotReply.plain(name) }
        override suspend fun say(msg: BotMessage, text: String) = note("say")
        override suspend fun help(msg: BotMessage, settings: BotSettings) = note("help")
        override suspend fun mute(on: Boolean) = note("mute")
        override suspend fun alert(msg: BotMessage, name: String) = note("alert")
        override suspend fun tts(on: Boolean) = note("tts")
        override suspend fun obsFix() = note("fix")
        override suspend fun aiAsk(msg: BotMessage, prompt: String) = note("ai")
        override suspend fun snapshot(msg: BotMessage, label: String?) = note("snapshot")
        override suspend fun scene(name: String) = note("scene")
        override suspend fun poll(pollId: String, action: PollAction) = note("poll")
        override suspend fun wheelSpin(wheelId: String) = note("wheel")
        override suspend fun wheelOptions(wheelId: String, options: List<String>) = note("wheel")
        override suspend fun zoom(kx: Float) = note("zoom")
        override suspend fun send(msg: BotMessage, text: String) = note("send")
        override suspend fun streamTitle(platform: ChatPlatform, title: String) = note("title")
        override suspend fun streamCategory(platform: ChatPlatform, category: String) = note("category")
        override suspend fun streamStartStop(start: Boolean) = note("stream")
        override suspend fun widgetEnable(wid: String, on: Boolean) = note("widget")
        override suspend fun widgetTimerAdd(wid: String, delta: Int, unit: Int, durationMs: Long) = note("timer")
        override suspend fun locationData(on: Boolean) = note("location")
        override suspend fun mapZoomOut() = note("map")
        override suspend fun custom(msg: BotMessage, command: BotCustomCommand) = note("custom")
        override suspend fun filter(filterId: String, on: Boolean) = note("filter")
        override fun notYet(feature: String) = note("notYet")
        override fun unsupported(reason: String) = note("unsupported")
    }

    private val ON = BotSettings(enabled = true)
    private val SPEED = BotCustomCommand("c1", "speed", "{speed}", BotPermission(others = true))

    private fun msg(text: String, owner: Boolean = false, mod: Boolean = false) =
        BotMessage(ChatPlatform.TWITCH, "viewer", text, "42", "m1", owner, mod, false, null)

    private fun parse(text: String, s: BotSettings = ON) = BotParser.parse(text, s)

    private fun auth(text: String, owner: Boolean = false, mod: Boolean = false, s: BotSettings = ON): AuthDecision {
        val cmd = (parse(text, s) as? ParseResult.Ok)?.command ?: return AuthDecision.Denied.NotAllowed
        return BotAuthorizer.authorize(msg(text, owner, mod), cmd, s, BotRuntimeState(), 0L)
    }

    private fun watch(vararg levels: Int, charging: Int = -1): List<Int?> {
        val w = LowBatteryWatch { batteryDefaultThreshold() }
        return levels.mapIndexed { i, l -> w.sample(l, i == charging, true) }
    }

    // ---- parser ----
    @JvmStatic fun isSnapBareParsed() = parse("!onetap snapshot") == ParseResult.Ok(BotCommand.Snapshot(null))
    @JvmStatic fun isSnapUppercaseParsed() = parse("!ONETAP SNAPSHOT") == ParseResult.Ok(BotCommand.Snapshot(null))
    @JvmStatic fun isSceneQuotedParsed() =
        parse("!onetap scene \"Just Chatting\"") == ParseResult.Ok(BotCommand.Scene("Just Chatting"))
    @JvmStatic fun isAliasZoomParsed() =
        parse("!z 2", ON.copy(aliases = listOf(BotAlias("!z", "!onetap zoom")))) == ParseResult.Ok(BotCommand.Zoom(2f))
    @JvmStatic fun isFloorKeySay() = BotSlots.floorKey(BotCommand.Say("hi")) == BotSlots.FLOOR_KEY_SAY

    // ---- authorizer and cooldowns ----
    @JvmStatic fun isHelpAlwaysAllowed() = auth("!onetap help") is AuthDecision.Allowed
    @JvmStatic fun isStreamTitleOwner() = auth("!onetap stream title Hello", owner = true) is AuthDecision.Allowed
    @JvmStatic fun isZoomSlotOtherDenied() = auth("!onetap zoom 2") == AuthDecision.Denied.NotAllowed
    @JvmStatic fun isZoomSlotModAllowed() = auth("!onetap zoom 2", mod = true) is AuthDecision.Allowed
    @JvmStatic fun isZoomSlotBotOff() = auth("!onetap zoom 2", mod = true, s = BotSettings()) == AuthDecision.Denied.BotOff
    @JvmStatic fun isCustomSpeedAllowed() =
        auth("!onetap custom speed", s = ON.copy(custom = listOf(SPEED))) is AuthDecision.Allowed
    @JvmStatic fun isLeftSecCappedAtCooldown() = BotRuntimeState.leftSec(10_000L, 3, 0L) == 3
    @JvmStatic fun isLeftSecRounds() = BotRuntimeState.leftSec(0L, 10, 1_500L) == 9

    // ---- settings codec ----
    @JvmStatic fun isPermissionNormalized() =
        BotPermission(tier = 5, cooldownSec = -10).normalized().let { it.tier == 3 && it.cooldownSec == 0 }
    @JvmStatic fun isPermsInvalidJsonEmpty() = BotSettingsCodec.permsFromJson("{nope").isEmpty()
    @JvmStatic fun isPermsBlankEmpty() = BotSettingsCodec.permsFromJson("  ").isEmpty()
    @JvmStatic fun isCustomValid() = BotSettingsCodec.validateCustom(SPEED) == null
    @JvmStatic fun isCustomEmptyNameRejected() =
        BotSettingsCodec.validateCustom(SPEED.copy(name = " ")) == R.string.bot_custom_err_empty
    @JvmStatic fun isCustomOneWordRejected() =
        BotSettingsCodec.validateCustom(SPEED.copy(name = "my speed")) == R.string.bot_custom_err_one_word
    @JvmStatic fun isCustomFormatBlankRejected() =
        BotSettingsCodec.validateCustom(SPEED.copy(format = " ")) == R.string.bot_custom_err_format_empty
    @JvmStatic fun isCustomsDuplicateRejected() =
        BotSettingsCodec.validateCustoms(listOf(SPEED, SPEED.copy(id = "c2", name = "SPEED"))) == R.string.bot_custom_err_duplicate
    @JvmStatic fun isAliasTargetNotRecognized() =
        BotSettingsCodec.validateAlias(BotAlias("!x", "!other zoom 2")) == R.string.bot_alias_err_repl_prefix
    @JvmStatic fun isAliasOnetapReserved() =
        BotSettingsCodec.validateAlias(BotAlias("!onetapz", "!onetap zoom 2")) == R.string.bot_alias_err_reserved
    @JvmStatic fun isAliasesRoundTrip() = listOf(BotAlias("!z", "!onetap zoom 2")).let {
        BotSettingsCodec.aliasesFromJson(BotSettingsCodec.aliasesToJson(it)) == it
    }
    @JvmStatic fun isAliasesBadJsonEmpty() = BotSettingsCodec.aliasesFromJson("[{").isEmpty()

    // ---- low battery ----
    @JvmStatic fun batteryDefaultThreshold() = ChatBotSettingsStore.DEFAULT_LOW_BATTERY_PCT
    @JvmStatic fun batteryRecoveryThreshold() = batteryDefaultThreshold() + LowBatteryWatch.RECOVERY_MARGIN
    @JvmStatic fun isBatteryLowestSteps() = watch(9, 5, 2) == listOf(10, 5, 2)
    @JvmStatic fun isBatteryFiveTwoIgnored() = watch(5, 2, 5, 2) == listOf(5, 2, null, null)
    @JvmStatic fun isBatteryRecoveryResets() =
        watch(9, batteryRecoveryThreshold(), 9) == listOf(10, null, 10) && watch(9, 50, 9, charging = 1) == listOf(10, null, 10)

    // ---- dispatcher ----
    private fun dispatch(d: ChatBotDispatcher, holder: Ref.ObjectRef<ChatBotDispatcher.Outcome?>, m: BotMessage) =
        runBlocking { d.handle(m) }.also { holder.element = it }

    /** The owner's help is dispatched and its reply goes out. */
    @JvmStatic internal fun checkDispatcher(d: ChatBotDispatcher, holder: Ref.ObjectRef<ChatBotDispatcher.Outcome?>) =
        dispatch(d, holder, msg("!onetap help", owner = true)).let { it.isHelp && it.sendReply }

    /** A viewer's mute is refused without a reply. */
    @JvmStatic internal fun checkDispatcherHolder(d: ChatBotDispatcher, holder: Ref.ObjectRef<ChatBotDispatcher.Outcome?>) =
        dispatch(d, holder, msg("!onetap mute")).let { it.auth == AuthDecision.Denied.NotAllowed && !it.sendReply }

    /** With the bot off, even help is refused. */
    @JvmStatic internal fun isHelpDeniedWhenBotOff(d: ChatBotDispatcher, holder: Ref.ObjectRef<ChatBotDispatcher.Outcome?>) =
        dispatch(d, holder, msg("!onetap help", owner = true)).auth == AuthDecision.Denied.BotOff

    /** Runs every check; a check that throws counts as failed. */
    fun report(): Report {
        val failures = mutableListOf<String>()
        var checks = 0
        fun check(name: String, ok: () -> Any?) {
            checks++
            if (runCatching { ok() == true }.getOrDefault(false) != true) failures += name
        }
        for (i in 0..29) {
            if (i == 4 || i == 23) continue // thresholds, not checks
            check("check $i") { BotSelfCheckSupplier(i).invoke() }
        }
        val on = ChatBotDispatcher({ ON }, FakeHandlers())
        val off = ChatBotDispatcher({ BotSettings() }, FakeHandlers())
        check("dispatcher") { BotSelfCheckTask(Ref.ObjectRef(), on, 0).invoke() }
        check("dispatcher denied") { BotSelfCheckTask(Ref.ObjectRef(), on, 1).invoke() }
        check("bot off") { BotSelfCheckTask(off, Ref.ObjectRef()).invoke() }
        return Report(checks, failures)
    }
}
