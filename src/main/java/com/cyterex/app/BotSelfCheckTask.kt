/*
 * Wraps one of three BotSelfCheck calls as a no-argument function chosen by kind; the two-argument
 * constructor fixes kind at 2, so it runs the bot-off help check.
 */
package com.cyterex.app

import kotlin.jvm.internal.Ref

internal class BotSelfCheckTask(
    val holder: Ref.ObjectRef<ChatBotDispatcher.Outcome?>,
    val dispatcher: ChatBotDispatcher,
    val kind: Int
) : () -> Any? {
    constructor(dispatcher: ChatBotDispatcher, holder: Ref.ObjectRef<ChatBotDispatcher.Outcome?>) : this(holder, dispatcher, 2)

    override fun invoke(): Any? =
        when (kind) {
            0 -> BotSelfCheck.checkDispatcher(dispatcher, holder)
            1 -> BotSelfCheck.checkDispatcherHolder(dispatcher, holder)
            else -> BotSelfCheck.isHelpDeniedWhenBotOff(dispatcher, holder)
        }
}
