package com.cyterex.app

import kotlin.math.max
import org.json.JSONObject

// acumulador do modo Localização: distância (com gate pela hAcc), subida/descida com
// histerese vertical e declive por média móvel.
class LocationTrack {
    var distanceM: Double = 0.0
        private set
    var splitDistanceM: Double = 0.0
        private set
    var ascentM: Double = 0.0
        private set
    var descentM: Double = 0.0
        private set
    var splitAscentM: Double = 0.0
        private set
    var splitDescentM: Double = 0.0
        private set
    var slopePct: Double = 0.0
        private set
    private var resetMs: Long = 0
    private var lastMs: Long = 0

    // NaN ou infinito viram 0.0
    private fun finiteOr0(d: Double): Double =
        if (d.isNaN() || d.isInfinite()) 0.0 else d

    // últimas fix (distância real, gate de hAcc) + referência de altitude (histerese vertical)
    private var distLat = Double.NaN
    private var distLng = Double.NaN
    private var distHAcc = 0.0
    private var altRef = Double.NaN
    // janela de declive: âncora fixa, média móvel
    private var slopeLat = Double.NaN
    private var slopeLng = Double.NaN
    private var slopeAlt = Double.NaN

    // distância acumulada / tempo desde o reset (0 com menos de 1 s)
    val averageSpeedMps: Double
        get() {
            val elapsed = (lastMs - resetMs) / 1_000.0
            return if (resetMs <= 0 || elapsed < 1.0) 0.0 else distanceM / elapsed
        }

    fun load(json: String) {
        try {
            val o = JSONObject(json)
            distanceM = finiteOr0(o.optDouble("distance", 0.0))
            splitDistanceM = finiteOr0(o.optDouble("splitDistance", 0.0))
            ascentM = finiteOr0(o.optDouble("ascent", 0.0))
            descentM = finiteOr0(o.optDouble("descent", 0.0))
            splitAscentM = finiteOr0(o.optDouble("splitAscent", 0.0))
            splitDescentM = finiteOr0(o.optDouble("splitDescent", 0.0))
            slopePct = finiteOr0(o.optDouble("slope", 0.0))
            resetMs = o.optLong("resetMs", 0)
            lastMs = o.optLong("lastMs", 0)
        } catch (e: Exception) {
        }
    }

    // chamado a cada segundo; sem lat/lng válidos nada muda.
    fun onSecond(
        lat: Double,
        lng: Double,
        altM: Double?,
        hAcc: Float,
        vAcc: Float,
        nowMs: Long,
    ) {
        if (lat.isNaN() || lng.isNaN()) return
        // a baseline nasce na primeira fix válida depois de um reset
        if (resetMs <= 0) resetMs = nowMs
        lastMs = nowMs
        val acc = if (hAcc > 0f) hAcc.toDouble() else UNKNOWN_HACC_M
        val vacc = if (vAcc > 0f) vAcc.toDouble() else 0.0

        // distância: âncora SÓ avança quando o movimento real supera a precisão
        if (distLat.isNaN()) {
            distLat = lat
            distLng = lng
            distHAcc = acc
        } else {
            val m = distanceM(distLat, distLng, lat, lng)
            if (m > distHAcc) {
                distanceM += m
                splitDistanceM += m
                distLat = lat
                distLng = lng
                distHAcc = acc // a leitura isolada define a hAcc usada no próximo gate
            }
        }

        if (altM == null || altM.isNaN()) return

        // altitude: histerese = max(vAcc, 3 m); referência avança com o delta real
        if (altRef.isNaN()) {
            altRef = altM
        } else {
            val dAlt = altM - altRef
            if (kotlin.math.abs(dAlt) >= max(vacc, ALT_MIN_DELTA_M)) {
                if (dAlt > 0) {
                    ascentM += dAlt
                    splitAscentM += dAlt
                } else {
                    descentM -= dAlt
                    splitDescentM -= dAlt
                }
                altRef = altM
            }
        }

        // declive: janela de pelo menos max(hAcc, 10 m), média móvel 0.3/0.7
        if (slopeLat.isNaN()) {
            slopeLat = lat
            slopeLng = lng
            slopeAlt = altM
            return
        }
        val dWin = distanceM(slopeLat, slopeLng, lat, lng)
        if (dWin >= max(acc, SLOPE_MIN_DIST_M)) {
            val raw = (altM - slopeAlt) * 100.0 / dWin
            slopePct = slopePct * 0.7 + raw * 0.3
            slopeLat = lat
            slopeLng = lng
            slopeAlt = altM
        }
    }

    // zera todos os acumulados e rebaseia direto no agora
    fun resetAll(nowRoot: Long) {
        distanceM = 0.0
        splitDistanceM = 0.0
        ascentM = 0.0
        descentM = 0.0
        splitAscentM = 0.0
        splitDescentM = 0.0
        slopePct = 0.0
        resetMs = nowRoot
        lastMs = nowRoot
    }

    fun resetSplit() {
        splitDistanceM = 0.0
        splitAscentM = 0.0
        splitDescentM = 0.0
    }

    // snapshot dos acumulados para persistência; "{}" em caso de erro
    fun toJson(): String {
        return try {
            JSONObject()
                .put("distance", distanceM)
                .put("splitDistance", splitDistanceM)
                .put("ascent", ascentM)
                .put("descent", descentM)
                .put("splitAscent", splitAscentM)
                .put("splitDescent", splitDescentM)
                .put("slope", slopePct)
                .put("resetMs", resetMs)
                .put("lastMs", lastMs)
                .toString()
        } catch (e: Exception) {
            "{}"
        }
    }

    companion object {
        // hAcc desconhecida: conservador = 5 m
        const val UNKNOWN_HACC_M = 5.0
        const val ALT_MIN_DELTA_M = 3.0
        const val SLOPE_MIN_DIST_M = 10.0

        // distância em metros pela fórmula de haversine (Terra esférica, raio 6371 km)
        fun distanceM(latA: Double, lngA: Double, latB: Double, lngB: Double): Double {
            val lat1 = Math.toRadians(latA)
            val lat2 = Math.toRadians(latB)
            val dLat = Math.toRadians(latB - latA)
            val dLng = Math.toRadians(lngB - lngA)
            val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
            return 2 * 6_371_000.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        }
    }
}
