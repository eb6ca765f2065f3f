package com.cyterex.app

/**
 * Who may run what. Pure and stateless: `authorize` takes the cooldown state
 * and the current time as input and never touches the clock itself.
 *
 * Roles are checked by tier: owner, then moderator, then subscriber, then anyone.
 */
object BotAuthorizer {

    /**
     * Map a command to its permission key and permission. Null for Help, an
     * unknown custom command, or a command without a slot.
     */
    fun resolve(cmd: BotCommand, settings: BotSettings): Pair<String, BotPermission>? {
        if (cmd is BotCommand.Custom) {
            val c = settings.customByName(cmd.name) ?: return null
            return "custom:" + c.id to c.perm
        }
        if (cmd == BotCommand.Help) return null
        val slot = cmd.slot ?: return null
        return slot to settings.perm(slot)
    }

    private fun tierOk(subTier: Int?, minTier: Int): Boolean {
        if (minTier <= 1) return true          // any subscription satisfies T1
        return subTier != null && subTier >= minTier
    }

    /** The rank of an actor for this slot, or null if not allowed at all. */
    fun roleOf(msg: BotMessage, perm: BotPermission): BotRole? = when {
        msg.isOwner -> BotRole.OWNER
        msg.isModerator && perm.mods -> BotRole.MODERATOR
        msg.isSubscriber && perm.subs && tierOk(msg.subTier, perm.tier) -> BotRole.SUBSCRIBER
        perm.others -> BotRole.OTHER
        else -> null
    }

    /**
     * Checks this actor against one slot only, with no command resolution,
     * floor or cooldown in front.
     */
    fun authorizeSlot(msg: BotMessage, slot: String, settings: BotSettings): AuthDecision {
        if (!settings.enabled) return AuthDecision.Denied.BotOff
        val role = roleOf(msg, settings.perm(slot)) ?: return AuthDecision.Denied.NotAllowed
        return AuthDecision.Allowed(role)
    }

    /** Who someone is, without consulting any permission slot. */
    fun naturalRole(msg: BotMessage): BotRole = when {
        msg.isOwner -> BotRole.OWNER
        msg.isModerator -> BotRole.MODERATOR
        msg.isSubscriber -> BotRole.SUBSCRIBER
        else -> BotRole.OTHER
    }

    // Checks run in order; the first denial wins.
    fun authorize(msg: BotMessage, cmd: BotCommand, settings: BotSettings, state: BotRuntimeState, nowMs: Long): AuthDecision {
        if (!settings.enabled) return AuthDecision.Denied.BotOff
        if (cmd is BotCommand.Help) return AuthDecision.Allowed(naturalRole(msg))

        val (key, perm) = resolve(cmd, settings) ?: return AuthDecision.Denied.NotAllowed
        val role = roleOf(msg, perm) ?: return AuthDecision.Denied.NotAllowed

        // The floor applies to everyone, owner included.
        val floor = BotSlots.floorKey(cmd)
        if (floor != null) {
            val left = state.floorLeftSec(floor, BotSlots.floorSec(cmd), nowMs)
            if (left > 0) return AuthDecision.Denied.Cooldown(left)
        }

        // The owner skips the global and per-user cooldowns.
        if (role != BotRole.OWNER) {
            val g = state.globalLeftSec(key, perm.cooldownSec, nowMs)
            if (g > 0) return AuthDecision.Denied.Cooldown(g)
            val u = state.userLeftSec(key, msg.senderKey, perm.userCooldownSec, nowMs)
            if (u > 0) return AuthDecision.Denied.UserCooldown(u)
        }

        // Starting or stopping the stream needs stream control switched on,
        // and even then only the owner or a moderator may do it.
        if (cmd is BotCommand.StreamStartStop) {
            if (!settings.streamControlEnabled) return AuthDecision.Denied.StreamControlOff
            if (role != BotRole.OWNER && role != BotRole.MODERATOR) return AuthDecision.Denied.NotAllowed
        }

        return AuthDecision.Allowed(role)
    }
}
