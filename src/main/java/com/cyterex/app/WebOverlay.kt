package com.cyterex.app

/** Helse under denne fryser web-overlayet. */
const val WEB_FREEZE_HEALTH = 60

/** Helse under denne senker takten for web-overlayet. */
const val WEB_SLOW_HEALTH = 85

/**
 * Beslutt pace for stream-/web-overlay.
 *
 * Regel:
 *  - ikke LIVE → [WebOverlayPace.FULL]
 *  - kongestjon eller termisk throttling → [WebOverlayPace.FROZEN]
 *  - helse < [WEB_FREEZE_HEALTH] → [WebOverlayPace.FROZEN]
 *  - helse < [WEB_SLOW_HEALTH] → [WebOverlayPace.SLOW]
 *  - ellers [WebOverlayPace.FULL]
 */
fun webOverlayPace(stats: Function0<StreamStats>): Function0<WebOverlayPace> {
    return { paceFromStats(stats) }
}

private fun paceFromStats(statsProvider: Function0<StreamStats>): WebOverlayPace {
    val stats = statsProvider.invoke()
    val pace: WebOverlayPace
    if (stats.state != StreamState.LIVE) {
        pace = WebOverlayPace.FULL
    } else {
        if (stats.congestion || stats.thermalThrottle) {
            pace = WebOverlayPace.FROZEN
        } else {
            if (stats.healthScore < WEB_FREEZE_HEALTH) {
                pace = WebOverlayPace.FROZEN
            } else {
                if (stats.healthScore < WEB_SLOW_HEALTH) {
                    pace = WebOverlayPace.SLOW
                } else {
                    pace = WebOverlayPace.FULL
                }
            }
        }
    }
    return pace
}
