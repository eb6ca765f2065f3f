package com.cyterex.app

/**
 * Неизменяемый результат детектора: набор регионов + счетчики + признаки
 * качества [stale] / причина [reason].
 *
 * @param regions плоский массив [cx, cy, hw, hh] для каждого региона (индексация ×4).
 * @param kinds   тип каждого региона (1 — лицо, 0 — текст).
 * @param count   число валидных регионов.
 * @param faceCount число регионов-лиц.
 * @param textCount число текстовых регионов.
 * @param stale   признак устаревшего снимка.
 * @param takenAtMs момент снимка.
 * @param reason  код причины (или null) — [DetectionReason].
 */
class DetectionSnapshot(
    val regions: FloatArray,
    val kinds: ByteArray,
    val count: Int,
    val faceCount: Int,
    val textCount: Int,
    val stale: Boolean,
    val takenAtMs: Long,
    val reason: String?
) {
    /** Полное покрытие экрана: причина начинается с [DetectionReason.FULL_BLUR_PREFIX]. */
    val fullBlur: Boolean get() = reason != null && reason.startsWith("fullBlur:")

    val isEmpty: Boolean get() = count == 0 && !fullBlur

    /** Копия, обрезанная до [max] регионов; счетчики пересчитываются, лица в приоритете. */
    fun limited(max: Int): DetectionSnapshot {
        if (count <= max) return this
        val flat = FloatArray(max * 4)
        val out = ByteArray(max)
        var n = 0
        var faces = 0
        var texts = 0
        for (pass in 0..1) for (i in 0 until count) {
            if (n >= max) break
            val k = kinds[i].toInt()
            if ((k == 1) != (pass == 0)) continue
            regions.copyInto(flat, n * 4, i * 4, i * 4 + 4)
            out[n++] = kinds[i]
            if (k == 1) faces++ else if (k == 0) texts++
        }
        return DetectionSnapshot(
            flat, out, max,
            minOf(faceCount, faces), minOf(textCount, texts),
            stale, takenAtMs, reason
        )
    }

    fun region(index: Int): Region {
        val b = index * 4
        return Region(regions[b], regions[b + 1], regions[b + 2], regions[b + 3], kinds[index].toInt())
    }

    /** Копия с выставленным [stale]/[reason] (регионы переиспользуются). */
    fun withState(stale: Boolean, reason: String?): DetectionSnapshot =
        DetectionSnapshot(regions, kinds, count, faceCount, textCount, stale, takenAtMs, reason)

    companion object {
        const val MAX_REGIONS = 16
        val EMPTY = DetectionSnapshot(FloatArray(0), ByteArray(0), 0, 0, 0, false, 0L, null)

        /**
         * Собирает снимок из найденных регионов: не больше [maxRegions] регионов,
         * счетчики ограничены (лица ≤ faceCap, текст ≤ textCap).
         */
        fun build(
            regions: List<Region>,
            faceCap: Int,
            textCap: Int,
            stale: Boolean,
            takenAtMs: Long,
            reason: String?,
            maxRegions: Int = MAX_REGIONS
        ): DetectionSnapshot {
            val limit = minOf(regions.size, maxRegions)
            val flat = FloatArray(limit * 4)
            val kinds = ByteArray(limit)
            var face = 0
            var text = 0
            for (i in 0 until limit) {
                val r = regions[i]
                val b = i * 4
                flat[b] = r.cx
                flat[b + 1] = r.cy
                flat[b + 2] = r.hw
                flat[b + 3] = r.hh
                kinds[i] = r.kind.toByte()
                if (r.kind == 1) face++ else if (r.kind == 0) text++
            }
            return DetectionSnapshot(
                flat, kinds, limit,
                minOf(faceCap, face), minOf(textCap, text),
                stale, takenAtMs, reason
            )
        }
    }
}
