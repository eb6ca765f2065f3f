package com.cyterex.app

data class BotReply(
    val text: String? = null,
    val textRes: Int = 0,
    val textArgs: List<String> = emptyList(),
    val toastRes: Int = 0,
    val toastArg: String? = null,
    val always: Boolean = false,
    val argRes: List<Int> = emptyList(),
) {
    val hasText: Boolean get() = text != null || textRes != 0

    companion object {
        val NONE = BotReply()

        fun plain(text: String, always: Boolean = false) = BotReply(text = text, always = always)

        fun res(
            id: Int,
            args: Array<String>,
            always: Boolean = false,
        ) = BotReply(textRes = id, textArgs = args.toList(), always = always)

        fun failed(
            id: Int,
            user: String,
            argIsRes: Int = 0,
            toastArg: String? = null,
        ) = BotReply(textRes = id, textArgs = listOf(user), toastRes = argIsRes, toastArg = toastArg)

        fun toast(res: Int, arg: String? = null) = BotReply(toastRes = res, toastArg = arg)
    }
}
