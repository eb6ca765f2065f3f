package com.cyterex.app

/**
 * Formaterer en varighet (ms) som «1h 2m 3s». 0 eller negativ gir «0s».
 */
class Uptime {

    companion object {
        fun format(elapsedMs: Long): String {
            val sec = if (elapsedMs <= 0L) 0L else elapsedMs / 1000
            val h = sec / 3600
            val m = (sec % 3600) / 60
            val s = sec % 60
            return when {
                h > 0 -> "${h}h ${m}m ${s}s"
                m > 0 -> "${m}m ${s}s"
                else -> "${s}s"
            }
        }
    }
}
