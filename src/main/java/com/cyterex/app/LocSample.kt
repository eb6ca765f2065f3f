package com.cyterex.app

// amostra do anel do modo Localização. Snapshot bruto, imutável.
internal data class LocSample(
    val lat: Double,
    val lng: Double,
    val altM: Double?,
    val speedMps: Double?,
    val bearingDeg: Float?,
    val hAcc: Float,
    val vAcc: Float,
    val tsMs: Long,
) {
    companion object {
        // anel em ordem crescente de tsMs: sem atraso, a amostra mais recente; com atraso,
        // a mais recente com pelo menos delaySec de idade; sem nenhuma, a mais velha.
        fun pickDelayed(ring: List<LocSample>, delaySec: Int, nowMs: Long): LocSample? {
            if (ring.isEmpty()) return null
            if (delaySec <= 0) return ring.last()
            val cutoff = nowMs - delaySec * 1_000L
            return ring.lastOrNull { it.tsMs <= cutoff } ?: ring.first()
        }
    }
}
