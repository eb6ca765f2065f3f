/*
 * Immutable bot configuration. Custom commands are found by case-insensitive name, where the first
 * match wins.
 */
package com.cyterex.app

data class BotSettings(
    val enabled: Boolean = false,
    val acceptMoblinPrefix: Boolean = true,
    val streamControlEnabled: Boolean = false,
    val replyYouTube: Boolean = false,
    val perms: Map<String, BotPermission> = emptyMap(),
    val aliases: List<BotAlias> = emptyList(),
    val custom: List<BotCustomCommand> = emptyList(),
) {
    fun customByName(name: String): BotCustomCommand? =
        custom.firstOrNull { it.name.equals(name, ignoreCase = true) }

    /**
     * Slots absent from perms fall back to BotSlots.default_ for that slot.
     */
    fun perm(slot: String): BotPermission = perms[slot] ?: BotSlots.default_(slot)
}
