package com.cyterex.app

/** A payment method resolved from an enabled provider, ready for display. */
data class DonationMethod(
    val id: String,
    val label: String,
    val url: String = "",
    val code: String = "",
)
