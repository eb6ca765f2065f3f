package com.cyterex.app

/** Outcome of reading a command. */
sealed class ParseResult {
    /** A usable command. */
    data class Ok(val command: BotCommand) : ParseResult()

    /** Wrong usage; [slot] names the affected part. */
    data class Usage(val slot: String) : ParseResult()

    /** Message is not meant for this bot. */
    object NotForBot : ParseResult()

    /** Quoting in the message could not be read. */
    object BadQuote : ParseResult()

    /** Command word [word] is not known. */
    data class Unknown(val word: String) : ParseResult()

    /** Message is too long. */
    object TooLong : ParseResult()
}
