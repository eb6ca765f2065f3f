/*
 * Describes who may run a bot command and how long its cooldowns last. It stores these in JSON
 * with the short keys cd and ucd for the two cooldowns.
 */
package com.cyterex.app

import org.json.JSONObject

/**
 * Defaults allow moderators only, at tier 1, with no cooldowns.
 */
data class BotPermission(
  val mods: Boolean = true,
  val subs: Boolean = false,
  val tier: Int = 1,
  val others: Boolean = false,
  val reply: Boolean = false,
  val cooldownSec: Int = 0,
  val userCooldownSec: Int = 0
) {
  // clamps tier and cooldowns to their allowed ranges
  fun normalized(): BotPermission = copy(
    tier = tier.coerceIn(MIN_TIER, MAX_TIER),
    cooldownSec = cooldownSec.coerceIn(0, MAX_COOLDOWN_SEC),
    userCooldownSec = userCooldownSec.coerceIn(0, MAX_COOLDOWN_SEC)
  )

  fun toJson(): JSONObject =
    JSONObject()
      .put("mods", mods)
      .put("subs", subs)
      .put("tier", tier)
      .put("others", others)
      .put("reply", reply)
      .put("cd", cooldownSec)
      .put("ucd", userCooldownSec)

  companion object {
    const val MAX_TIER = 3
    const val MIN_TIER = 1
    const val MAX_COOLDOWN_SEC = 3600

    // Each missing key takes its value from base, and the result is clamped, so tier 5 and cd -10
    // load as 3 and 0. A null object or any exception while reading returns base as given, without
    // clamping.
    fun fromJson(o: JSONObject?, base: BotPermission = BotPermission()): BotPermission {
      if (o == null) return base
      return try {
        BotPermission(
          mods = o.optBoolean("mods", base.mods),
          subs = o.optBoolean("subs", base.subs),
          tier = o.optInt("tier", base.tier),
          others = o.optBoolean("others", base.others),
          reply = o.optBoolean("reply", base.reply),
          cooldownSec = o.optInt("cd", base.cooldownSec),
          userCooldownSec = o.optInt("ucd", base.userCooldownSec)
        ).normalized()
      } catch (e: Exception) {
        base
      }
    }
  }
}
