package com.cyterex.app

import java.util.Locale

/**
 * The donation profile: country, a public handle (used in [shareUrl]), display
 * name, message, and the per-provider values and enabled providers.
 */
data class DonationSettings(
    val country: String,
    val handle: String,
    val displayName: String,
    val message: String,
    val values: Map<String, String>,
    val enabled: Set<String>,
) {
    val shareUrl: String
        get() = "https://tips.example/tip/${handle.trim()}"

    fun handleIsValid(): Boolean {
        val h = handle.trim().lowercase(Locale.ROOT)
        return h.matches(HANDLE_RE)
    }

    /** The enabled methods resolved to displayable payment methods. */
    fun methods(): List<DonationMethod> =
        enabled.mapNotNull { id ->
            val p = PaymentProviders.byId(id) ?: return@mapNotNull null
            val value = values[id].orEmpty()
            val url = p.linkFor(value)
            val code = p.codeFor(value)
            when {
                url != null -> DonationMethod(p.id, p.displayName, url = url)
                code != null -> DonationMethod(p.id, p.displayName, code = code)
                else -> null
            }
        }

    companion object {
        val HANDLE_RE = Regex("^[a-z0-9][a-z0-9_-]{2,23}$")
    }
}
