package com.cyterex.app

/** One bonded uplink, labelled, and whether it is active. */
data class BondLink(val label: String, val active: Boolean)
