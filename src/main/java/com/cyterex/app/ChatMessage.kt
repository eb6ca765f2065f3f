package com.cyterex.app

/** A single chat line: sender and text. */
data class ChatMessage(val user: String, val text: String)
