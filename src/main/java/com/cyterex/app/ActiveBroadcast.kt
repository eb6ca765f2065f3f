package com.cyterex.app

/**
 * The broadcast followed by the ChatBot: the video id and its already resolved
 * `liveChatId`.
 */
data class ActiveBroadcast(val videoId: String, val liveChatId: String)
