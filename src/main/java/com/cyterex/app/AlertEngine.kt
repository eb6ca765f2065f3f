/*
 * Shows alerts one at a time. submit, replay and fireTest add events to a queue while holding this
 * object's lock, and each queued copy gets a new id from counter. After start(), a single
 * coroutine takes the head through takeNext and publishes it on current. It keeps the alert there
 * for SHOW_MS or until skip(), then clears current and waits GAP_MS. Pausing or a closed gate only
 * delays taking events, while stop() ends the loop and empties the queue.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Alert queue. Submitted events are displayed one at a time so a burst of
 * activity doesn't stack overlays over each other.
 *
 * Per-kind toggles ([isEnabled]) gate what gets queued at all; [gate]
 * additionally holds (not drops) events while e.g. the stream is
 * unhealthy, releasing them once conditions recover. The queue itself is the
 * bound — oldest events are dropped once [MAX_QUEUE] is reached.
 */
class AlertEngine(
    private val gate: AlertGate = AlertGate { true },
    private val isEnabled: (AlertKind) -> Boolean = { true },
) {
    // The alert on screen, or null between alerts; only the display loop and stop() write it.
    private val _current = MutableStateFlow<AlertEvent?>(null)
    val current: StateFlow<AlertEvent?> = _current

    // Pending events in order, oldest at the head; every read and write happens while holding this
    // instance's lock.
    private val queue = ArrayDeque<AlertEvent>()
    private val _paused = MutableStateFlow(false)
    val paused: StateFlow<Boolean> = _paused

    /** Recently-seen alerts, newest first, for the recent-events feed. */
    private val _recent = MutableStateFlow<List<AlertEvent>>(emptyList())
    val recent: StateFlow<List<AlertEvent>> = _recent

    /** Current queue depth. */
    private val _queued = MutableStateFlow(0)
    val queued: StateFlow<Int> = _queued

    private var job: Job? = null
    // Volatile because skip() can run on any thread while the display coroutine checks the flag
    // every 100 ms.
    @Volatile private var skipRequested = false
    // Only ever increases, so each queued copy gets a distinct id even when the same event is
    // submitted or replayed twice; the first id is 1.
    private var counter = 0L

    /** Add an event to the queue (drops oldest beyond [MAX_QUEUE]; noop if its kind is disabled). */
    @Synchronized
    fun submit(e: AlertEvent) {
        // Recent feed shows everything that fired, even if its queue display is toggled off.
        _recent.value = (listOf(e) + _recent.value).take(MAX_RECENT)
        if (!isEnabled(e.kind)) return
        // Keeps the bound by dropping the head: with 20 queued, the 21st submit removes the oldest
        // and size stays 20.
        if (queue.size >= MAX_QUEUE) queue.removeFirst()
        counter += 1
        // The recent feed keeps the event with its original id; only the queued copy gets the new
        // id.
        queue.addLast(e.copy(id = counter))
        _queued.value = queue.size
    }

    /**
     * Replay a [AlertEvent] from the recent feed (re-fires it), bypassing
     * the per-kind toggle.
     */
    @Synchronized
    fun replay(e: AlertEvent) {
        // Same bound and id rule as submit, but there is no isEnabled check and no recent-feed
        // entry.
        if (queue.size >= MAX_QUEUE) queue.removeFirst()
        counter += 1
        queue.addLast(e.copy(id = counter))
        _queued.value = queue.size
    }

    /** Pause/resume display without clearing the queue. */
    fun setPaused(p: Boolean) { _paused.value = p }

    /** Queues a sample tip directly, bypassing the per-kind toggle and the recent feed. */
    fun fireTest() {
        synchronized(this) {
            if (queue.size >= MAX_QUEUE) queue.removeFirst()
            counter += 1
            queue.addLast(AlertEvent(AlertKind.TIP, who = "TestUser", detail = "$5.00", id = counter))
            _queued.value = queue.size
        }
    }

    /** Skip the currently-showing alert, letting the next one in the queue
     *  show after the usual [GAP_MS] pause. */
    fun skip() { skipRequested = true }

    /** Clear all queued events before they play. */
    @Synchronized
    fun clear() { queue.clear(); _queued.value = 0 }

    fun start(scope: CoroutineScope) {
        // A second start() while the loop is running is ignored, so only one loop ever takes from
        // the queue.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                val e = takeNext()
                if (e != null) {
                    _current.value = e
                    // Reset before waiting, so a skip() made during the previous gap does not cut
                    // short the new alert.
                    skipRequested = false
                    // Sleep in small increments so a skip() request interrupts
                    // the wait immediately instead of having to ride out the
                    // whole SHOW_MS first.
                    var waited = 0L
                    // With no skip, this takes 60 steps of 100 ms, which is 6 000 ms; a skip is
                    // noticed within 100 ms.
                    while (waited < SHOW_MS && !skipRequested) {
                        delay(100)
                        waited += 100
                    }
                    // Uses up the request so it applies to this alert only.
                    skipRequested = false
                    _current.value = null
                    // The gap also runs after a skip, so the next alert appears at least 1 s after
                    // this one clears.
                    delay(GAP_MS)
                } else {
                    // Polling is how the loop notices new events, resuming after a pause and the
                    // gate reopening.
                    delay(IDLE_POLL_MS)
                }
            }
        }
    }

    fun stop() {
        // Cancels the loop, then hides any alert on screen and empties the queue; recent and
        // counter are kept.
        job?.cancel(); job = null
        _current.value = null
        clear()
    }

    /**
     * Pops the next event to show. Returns null (keeping it queued) if paused
     * or the gate isn't open.
     */
    @Synchronized
    private fun takeNext(): AlertEvent? {
        // Returns without removing anything, so held events stay queued in order until a later
        // poll.
        if (queue.isEmpty() || _paused.value || !gate.isOpen()) return null
        val next = queue.removeFirst()
        _queued.value = queue.size
        return next
    }

    private companion object {
        /** Max events held before oldest are dropped. */
        const val MAX_QUEUE = 20
        /** Display duration per alert. */
        const val SHOW_MS = 6_000L
        /** Pause between alerts so overlays don't slam in back-to-back. */
        const val GAP_MS = 1_000L
        /**
         * Wait between takeNext checks when nothing can be shown.
         */
        const val IDLE_POLL_MS = 500L
        /** How many entries the recent-alerts feed keeps (newest-first). */
        const val MAX_RECENT = 30
    }
}
