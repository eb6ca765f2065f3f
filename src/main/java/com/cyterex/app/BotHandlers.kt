/*
 * Declares one suspending operation per bot command, each answering with a BotReply for the chat
 * command that triggered it. Most take the triggering BotMessage or just the parsed arguments,
 * such as a scene name, on/off flag or zoom factor. Implementations decide what each action really
 * does; this contract fixes only inputs and reply types.
 */
package com.cyterex.app

interface BotHandlers {
  suspend fun say(msg: BotMessage, text: String): BotReply
  suspend fun help(msg: BotMessage, settings: BotSettings): BotReply
  suspend fun mute(on: Boolean): BotReply
  suspend fun alert(msg: BotMessage, name: String): BotReply
  suspend fun tts(on: Boolean): BotReply
  suspend fun obsFix(): BotReply
  /**
   * The only handler whose reply is nullable, so callers must cope with getting no reply at all.
   */
  suspend fun aiAsk(msg: BotMessage, prompt: String): BotReply?
  suspend fun snapshot(msg: BotMessage, label: String?): BotReply
  suspend fun scene(name: String): BotReply
  suspend fun poll(pollId: String, action: PollAction): BotReply

  suspend fun wheelSpin(wheelId: String): BotReply
  suspend fun wheelOptions(wheelId: String, options: List<String>): BotReply

  suspend fun zoom(kx: Float): BotReply
  suspend fun send(msg: BotMessage, text: String): BotReply

  suspend fun streamTitle(platform: ChatPlatform, title: String): BotReply
  suspend fun streamCategory(platform: ChatPlatform, category: String): BotReply
  suspend fun streamStartStop(start: Boolean): BotReply

  suspend fun widgetEnable(wid: String, on: Boolean): BotReply
  // durationMs defaults to unit seconds in milliseconds
  suspend fun widgetTimerAdd(wid: String, delta: Int, unit: Int, durationMs: Long = unit * 1000L): BotReply
  suspend fun locationData(on: Boolean): BotReply
  suspend fun mapZoomOut(): BotReply

  suspend fun custom(msg: BotMessage, command: BotCustomCommand): BotReply

  suspend fun filter(filterId: String, on: Boolean): BotReply

  /**
   * notYet and unsupported do not suspend, so a reply for an unavailable feature can be built
   * outside a coroutine.
   */
  fun notYet(feature: String): BotReply
  fun unsupported(reason: String): BotReply
}
