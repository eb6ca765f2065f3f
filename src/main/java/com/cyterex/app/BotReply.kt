/*
 * Immutable bot reply assembled through the companion factories. Text is either literal or a
 * resource id with string arguments. A reply can also carry a toast resource with one argument.
 * The plain and res factories set the force flag.
 */
package com.cyterex.app

data class BotReply(
    val text: String? = null,
    val res: Int = 0,
    val args: List<String> = emptyList(),
    val toastRes: Int = 0,
    val toastArg: String? = null,
    val force: Boolean = false,
    val resArgs: List<Int> = emptyList(),
) {
    /**
     * True when literal text or a non-zero resource id is set, so toast-only replies like NONE and
     * toast() report no text.
     */
    val hasText: Boolean get() = text != null || res != 0

    companion object {
        val NONE = BotReply()

        fun plain(text: String, always: Boolean = false) = BotReply(text = text, force = always)

        fun res(
            id: Int,
            vararg args: String,
            ai: Boolean = false,
        ) = BotReply(res = id, args = args.toList(), force = ai)

        /**
         * The user becomes the single format argument, and argIsRes is stored as the toast
         * resource id rather than as a flag.
         */
        fun failed(
            id: Int,
            user: String,
            argIsRes: Int = 0,
            toastArg: String? = null,
        ) = BotReply(res = id, args = listOf(user), toastRes = argIsRes, toastArg = toastArg)

        fun toast(res: Int, arg: String? = null) = BotReply(toastRes = res, toastArg = arg)
    }
}
