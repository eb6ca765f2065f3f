package com.cyterex.app

/**
 * One category/game search hit on a platform.
 */
data class CategoryHit(
    val platform: ChatPlatform,
    /** Platform-side identity of the category. */
    val id: String,
    val name: String,
    /** Artwork URL; null when there is none. */
    val imageUrl: String?,
)
