package com.cyterex.app

data class UnifiedMessage(
    val platform: ChatPlatform,
    val user: String,
    val text: String,            // plain text
    val isMod: Boolean = false,
    val isSub: Boolean = false,
    val subTier: Int? = null,    // sub tier, null when not known
    val isDonation: Boolean = false,
    val tsMs: Long = System.currentTimeMillis(),
    // Recognized alert event (raid, gift sub, super chat, cheer…). Null for ordinary chat.
    val event: AlertKind? = null,
    val amount: Int = 0,         // bits / viewers / gifted subs / count
    // Message id + sender identity, used to match moderation actions (delete / ban).
    val messageId: String? = null,
    val senderId: String? = null,
    // True for messages sent by the user's own account.
    val isOwn: Boolean = false,
    // Live render state mutated by moderation (see [ChatPostState]). Shared by reference so a later
    // delete flips an already-shown row into its deleted state.
    val state: ChatPostState = ChatPostState(),
)
