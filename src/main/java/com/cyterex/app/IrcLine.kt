package com.cyterex.app

// @badges=… :nick!user@user.tmi.twitch.tv PRIVMSG #kanal :tekst
internal class IrcLine(
    val tags: Map<String, String>,
    val prefix: String,    // "nick!user@host"
    val command: String,   // PRIVMSG / USERNOTICE / PING / 001 / ...
    val trailing: String
)
