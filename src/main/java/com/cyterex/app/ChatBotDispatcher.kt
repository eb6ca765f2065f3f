package com.cyterex.app

import java.util.concurrent.CancellationException

/**
 * The chat-bot router:
 *  - wraps the whole handler body in try/catch, fail-soft: a failing handler yields an internal-error toast
 *    instead of an exception, while CancellationException is rethrown;
 *  - owns [state], the runtime store for per-slot runs and shared floors; it is passed into [BotAuthorizer]
 *    instead of being threaded through a parameter list;
 *  - authorizes by role and cooldown through [BotAuthorizer];
 *  - re-reads the settings per message via the `settings` provider;
 *  - records the run and the floor after [BotAuthorizer.authorize] passes and before [execute] runs.
 *
 * It owns no connection: [BotHandlers] owns all wiring and is injected as one interface.
 *
 * @param settings re-read per message.
 */
internal class ChatBotDispatcher(
    private val settings: () -> BotSettings,
    private val handlers: BotHandlers,
    val state: BotRuntimeState = BotRuntimeState(),
    private val clock: () -> Long = BotClocks.SYSTEM,
) {

    /**
     * What handling one message produced:
     *  - [reply]: the reply that was produced; whether it is delivered is decided by [sendReply].
     *  - [parse]: the parser's verdict for the message.
     *  - [auth]: the authorization decision, or null when none was made (silent parse results, internal errors).
     *  - [sendReply]: true iff the reply should actually be sent.
     */
    data class Outcome(
        val reply: BotReply,
        val parse: ParseResult,
        val auth: AuthDecision?,
        val sendReply: Boolean,
    ) {
        /** The parsed command, or null when parsing produced none (including `ParseResult.Usage`). */
        val command: BotCommand? get() = (parse as? ParseResult.Ok)?.command

        /** A genuine help request. */
        val isHelp: Boolean get() = parse is ParseResult.Ok && parse.command is BotCommand.Help
    }

    private fun silent(result: ParseResult): Outcome =
        Outcome(BotReply.NONE, result, auth = null, sendReply = false)

    /** Shared tail for the denied decisions: the reply is sent only if requested and the message isn't deleted. */
    private fun denied(reply: BotReply, result: ParseResult, decision: AuthDecision, reply_flag: Boolean, message: BotMessage): Outcome =
        Outcome(reply, result, decision, reply_flag && !message.isDeleted)

    /**
     * The executing tail of [handleCommand]: runs the command's effect and returns its reply. An exhaustive
     * `when` on the sealed [BotCommand].
     */
    private suspend fun execute(command: BotCommand, message: BotMessage, settings: BotSettings): BotReply = when (command) {
        BotCommand.Help -> {
            // Built from the current settings on every help.
            handlers.help(message, settings)
        }
        is BotCommand.Tts -> handlers.tts(command.on == OnOff.ON)
        is BotCommand.Say -> handlers.say(message, command.text)
        BotCommand.ObsFix -> handlers.obsFix()
        BotCommand.MapZoomOut -> handlers.mapZoomOut()
        is BotCommand.LocationData -> handlers.locationData(command.split)
        is BotCommand.Snapshot -> handlers.snapshot(message, command.message)
        is BotCommand.Mute -> handlers.mute(command.on)
        is BotCommand.Alert -> handlers.alert(message, command.name)
        is BotCommand.Fax -> handlers.notYet("fax")
        is BotCommand.Filter -> handlers.filter(command.name, command.on == OnOff.ON)
        is BotCommand.Zoom -> handlers.zoom(command.level)
        is BotCommand.Tesla -> handlers.unsupported("tesla")
        is BotCommand.Reaction -> handlers.unsupported("reaction")
        is BotCommand.Scene -> handlers.scene(command.name)
        is BotCommand.StreamStartStop -> handlers.streamStartStop(command.start)
        is BotCommand.StreamTitle -> handlers.streamTitle(message.platform, command.title)
        is BotCommand.StreamCategory -> handlers.streamCategory(message.platform, command.query)
        is BotCommand.WidgetEnable -> handlers.widgetEnable(command.widget, command.on == OnOff.ON)
        is BotCommand.WidgetTimerAdd -> handlers.widgetTimerAdd(command.widget, command.index, command.deltaSec, command.deltaMs)
        is BotCommand.WheelSpin -> handlers.wheelSpin(command.widget)
        is BotCommand.WheelOptions -> handlers.wheelOptions(command.widget, command.options)
        is BotCommand.Poll -> handlers.poll(command.widget, command.action)
        is BotCommand.AiAsk -> handlers.aiAsk(message, command.question) ?: BotReply.NONE
        is BotCommand.TwitchRaid -> handlers.notYet("twitch")
        is BotCommand.GimbalPreset -> handlers.notYet("gimbal")
        is BotCommand.Macro -> handlers.notYet("macro")
        is BotCommand.Send -> handlers.send(message, command.text)
        is BotCommand.Music -> handlers.notYet("music")
        // Custom commands are looked up by name in the current settings; an unknown name or a null reply
        // yields no reply.
        is BotCommand.Custom -> settings.customByName(command.name)?.let { handlers.custom(message, it) } ?: BotReply.NONE
    }

    /** Authorizes the parsed command, records its run and floor, then executes it. */
    private suspend fun handleCommand(message: BotMessage, ok: ParseResult.Ok, settings: BotSettings): Outcome {
        val parse: ParseResult = ok
        val command = ok.command
        val now = clock()
        val decision = BotAuthorizer.authorize(message, command, settings, state, now)
        val includesReply = BotAuthorizer.resolve(command, settings)?.second?.reply == true
        val user = BotText.userPrefix(message.user).orEmpty()
        return when (decision) {
            is AuthDecision.Allowed -> {
                // A deleted message runs nothing and gets no reply.
                if (message.isDeleted) return Outcome(BotReply.NONE, parse, decision, sendReply = false)
                // Record the run after authorization passed and before the command is executed.
                BotAuthorizer.resolve(command, settings)?.first?.let { slot ->
                    state.noteRun(slot, message.senderKey, decision.role, now)
                }
                // Set the shared floor here, before the handler runs.
                BotSlots.floorKey(command)?.let { state.noteFloor(it, now) }
                var reply = execute(command, message, settings)
                // A resource reply without arguments gets the user prefix as its argument.
                if (reply.res != 0 && reply.args.isEmpty()) reply = reply.copy(args = listOf(user))
                Outcome(
                    reply,
                    parse,
                    decision,
                    sendReply = (includesReply || reply.force || command.alwaysReplies) &&
                        reply.hasText && !message.isDeleted,
                )
            }
            AuthDecision.Denied.BotOff -> Outcome(BotReply.NONE, parse, decision, sendReply = false)
            // Snapshots have their own denial text.
            AuthDecision.Denied.NotAllowed -> {
                val defaultRes = if (command is BotCommand.Snapshot) AppResources.string.bot_snapshot_denied
                                 else AppResources.string.bot_not_allowed
                denied(BotReply.res(defaultRes, *arrayOf(user)), parse, decision, includesReply, message)
            }
            is AuthDecision.Denied.Cooldown -> denied(
                BotReply.res(AppResources.string.bot_cooldown, *arrayOf(user, decision.secLeft.toString())),
                parse, decision, includesReply, message,
            )
            is AuthDecision.Denied.UserCooldown -> denied(
                BotReply.res(AppResources.string.bot_user_cooldown, *arrayOf(user, decision.secLeft.toString())),
                parse, decision, includesReply, message,
            )
            // Stream control is switched off: a text reply plus a toast.
            AuthDecision.Denied.StreamControlOff -> denied(
                BotReply(
                    res = AppResources.string.bot_stream_off,
                    args = listOf(user),
                    toastRes = AppResources.string.bot_stream_control_off_toast,
                ),
                parse, decision, includesReply, message,
            )
        }
    }

    /** ParseResult.Usage: the usage line for a slot the sender may use. */
    private fun handleUsage(message: BotMessage, usage: ParseResult.Usage, settings: BotSettings): Outcome {
        val parse: ParseResult = usage
        val decision = BotAuthorizer.authorizeSlot(message, usage.slot, settings)
        if (decision !is AuthDecision.Allowed) return Outcome(BotReply.NONE, parse, decision, sendReply = false)      // no access ⇒ no usage line
        val user = BotText.userPrefix(message.user).orEmpty()
        val reply = BotReply(res = AppResources.string.bot_usage_fmt, args = listOf(user),
            resArgs = listOf(BotSlots.usageRes(usage.slot)))
        return Outcome(
            reply, parse, decision,
            sendReply = settings.perm(usage.slot).reply && !message.isDeleted,
        )
    }

    /** Handles one message end to end and returns what was done. */
    @Suppress("TooGenericExceptionCaught")  // fail-soft: a failing handler must not take the app down
    suspend fun handle(message: BotMessage): Outcome {
        var parse: ParseResult = ParseResult.NotForBot
        return try {
            val settings = settings()                       // fresh per message
            if (message.isDeleted) return silent(parse)
            // Bot disabled: nothing is parsed.
            if (!settings.enabled) return Outcome(BotReply.NONE, parse, AuthDecision.Denied.BotOff, sendReply = false)
            parse = BotParser.parse(message.text, settings)
            when (parse) {
                is ParseResult.NotForBot, is ParseResult.BadQuote,
                is ParseResult.TooLong, is ParseResult.Unknown,
                -> silent(parse)
                is ParseResult.Usage -> handleUsage(message, parse, settings)
                is ParseResult.Ok -> handleCommand(message, parse, settings)
            }
        } catch (e: CancellationException) {
            // Rethrown, never swallowed, so cancellation propagates.
            throw e
        } catch (_: Exception) {
            Outcome(BotReply.toast(AppResources.string.bot_internal_error), parse, auth = null, sendReply = false)
        }
    }
}
