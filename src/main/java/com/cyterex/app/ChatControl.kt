package com.cyterex.app

/** Chat moderation instructions for one platform. */
sealed class ChatControl(val platform: ChatPlatform) {
    /** Remove the single message whose id matches [messageId]. */
    class DeleteMessage(platform: ChatPlatform, val messageId: String) : ChatControl(platform)

    /** Remove every message from [senderId]. */
    class DeleteUser(platform: ChatPlatform, val senderId: String) : ChatControl(platform)

    /** Clear every message from this platform. */
    class ClearAll(platform: ChatPlatform) : ChatControl(platform)
}
