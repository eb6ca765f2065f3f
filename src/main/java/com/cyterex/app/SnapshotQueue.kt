package com.cyterex.app

import android.graphics.Bitmap

/**
 * Keeps the most recent snapshots rather than only the newest.
 *
 * ## Expiry
 *
 * Expiry is measured from the instant a given shot *became the displayed one*
 * ([shownSinceMs]). When the first shot in the queue changes, [shownKey] changes and
 * the clock restarts.
 *
 * [durationMs] is passed in on every call rather than captured at construction.
 *
 * ## Recycling is deferred, not immediate
 *
 * A frame that falls off the end — by expiry or by trimming — is parked in [retired]
 * and recycled on a later call, once [RETIRE_GRACE_MS] has passed, so a consumer that
 * may still be drawing it is not left with a recycled bitmap.
 */
class SnapshotQueue(val max: Int = 5) {

    class Item(val key: Long, val bitmap: Bitmap)

    private var shownKey = 0L
    private var shownSinceMs = 0L
    private val items = ArrayDeque<Item>()
    private val retired = ArrayList<Pair<Long, Bitmap>>()

    /** Drop every shot, parking its bitmap for deferred recycling. */
    fun clear() = synchronized(this) {
        val now = System.currentTimeMillis()
        while (items.isNotEmpty()) retire(items.removeFirst(), now)
        shownKey = 0L
        shownSinceMs = 0L
        sweep(now)
    }

    /**
     * @return the shot to show, or null once every shot has aged out. Re-arms the clock
     *   whenever the shown shot changes, so each displayed shot gets [durationMs]
     *   (at least one second) of its own. Also reaps parked bitmaps.
     *
     * A shot that has aged out is removed and parked for deferred recycling.
     */
    fun current(nowMs: Long, durationMs: Long): Pair<Long, Bitmap>? = synchronized(this) {
        sweep(nowMs)
        val window = durationMs.coerceAtLeast(1000L)
        while (items.isNotEmpty()) {
            val item = items.first()
            if (shownKey != item.key || shownSinceMs > nowMs) {
                shownKey = item.key
                shownSinceMs = nowMs
            }
            if (nowMs - shownSinceMs < window) {
                if (item.bitmap.isRecycled) { items.removeFirst(); continue }
                return Pair(item.key, item.bitmap)
            }
            items.removeFirst()
            retire(item, nowMs)
        }
        shownKey = 0L
        shownSinceMs = 0L
        null
    }

    val size: Int get() = synchronized(this) { items.size }

    /** Append a shot, trimming the oldest. Keeps keys strictly increasing. */
    fun push(b: Bitmap, nowMs: Long) {
        synchronized(this) {
            if (b.isRecycled) return
            val floor = items.lastOrNull()?.key
            val key = if (floor != null && nowMs <= floor) floor + 1 else nowMs
            while (items.size >= max.coerceAtLeast(1)) retire(items.removeFirst(), nowMs)
            items.addLast(Item(key, b))
            sweep(nowMs)
        }
    }

    private fun retire(item: Item, nowMs: Long) {
        retired.add(nowMs to item.bitmap)
    }

    /** Recycle parked bitmaps old enough that no consumer can still hold them. */
    private fun sweep(nowMs: Long) {
        if (retired.isEmpty()) return
        val iter = retired.iterator()
        while (iter.hasNext()) {
            val (at, bmp) = iter.next()
            if (nowMs - at < RETIRE_GRACE_MS && at <= nowMs) continue
            runCatching { if (!bmp.isRecycled) bmp.recycle() }
            iter.remove()
        }
    }

    companion object {
        // How long a retired bitmap stays parked before it is recycled.
        const val RETIRE_GRACE_MS = 2_000L
    }
}
