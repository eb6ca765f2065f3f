package com.cyterex.app

/**
 * Én sannhetskilde for opptakspipelinen: hvilke effekter som er aktive, personvern-
 * spesifikasjonen og statusen til detektorene.
 *
 * Forbrukerne spør [fullBlurActive] og [reasonCode] i stedet for å sammenligne
 * [staleReason]-strenger selv. [EMPTY] er tilstanden før et ekte objekt er generert.
 */
data class EffectChainState(
    val active: List<EffectType>,
    val privacy: PrivacySpec,
    val ml: Map<DetectorKind, MlStatus>,
    val detectionsStale: Boolean,
    val staleReason: String?,
    /** True når det skal falles tilbake til full-frame-uskarphet. */
    val fullBlurFallback: Boolean
) {

    val fullBlurActive: Boolean
        get() = staleReason != null && staleReason.startsWith("fullBlur:")

    /** Kode for [staleReason], avledet via [DetectionReason.code]. */
    val reasonCode: String?
        get() = DetectionReason.code(staleReason)

    companion object {
        val EMPTY = EffectChainState(
            active = emptyList(),
            privacy = PrivacySpec(),
            ml = emptyMap(),
            detectionsStale = false,
            staleReason = null,
            fullBlurFallback = true
        )
    }
}
