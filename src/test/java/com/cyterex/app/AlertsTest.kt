package com.cyterex.app

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    private val follow = AlertEvent(AlertKind.FOLLOW, "ann")
    private val cheer = AlertEvent(AlertKind.CHEER, "bob", "100")

    @Test
    fun queueShowsOneAtATimeWithPauseSkipAndTest() {
        val scope = TestScope()
        val engine = AlertEngine()
        engine.submit(follow); engine.submit(cheer); engine.fireTest()
        engine.setPaused(true)
        engine.start(scope)
        scope.advanceTimeBy(2_000); scope.runCurrent()
        assertNull(engine.current.value)
        assertEquals(3, engine.queued.value)

        engine.setPaused(false)
        scope.advanceTimeBy(600); scope.runCurrent()
        assertEquals(follow.copy(id = 1), engine.current.value)
        engine.skip()
        scope.advanceTimeBy(200); scope.runCurrent()
        assertNull(engine.current.value)
        scope.advanceTimeBy(1_000); scope.runCurrent()
        assertEquals("bob", engine.current.value?.who)
        // unskipped alerts stay SHOW_MS, then the gap, then the test tip
        scope.advanceTimeBy(6_000 + 1_000); scope.runCurrent()
        assertEquals(AlertEvent(AlertKind.TIP, "TestUser", "$5.00", id = 3), engine.current.value)
        engine.stop()
        assertNull(engine.current.value)
        assertEquals(listOf(cheer, follow), engine.recent.value)
    }

    @Test
    fun unhealthyLiveStreamHoldsAlertsUntilItRecovers() {
        var stats = StreamStats(state = StreamState.LIVE, congestion = true)
        val scope = TestScope()
        val engine = AlertEngine(streamHealthGate { stats })
        engine.submit(follow)
        engine.start(scope)
        scope.advanceTimeBy(3_000); scope.runCurrent()
        assertNull(engine.current.value)
        stats = StreamStats(state = StreamState.LIVE, healthScore = 59)
        scope.advanceTimeBy(600); scope.runCurrent()
        assertNull(engine.current.value)
        stats = StreamStats(state = StreamState.LIVE, healthScore = 60)
        scope.advanceTimeBy(600); scope.runCurrent()
        assertEquals("ann", engine.current.value?.who)
        engine.stop()
        // not live: open whatever the health
        assertEquals(true, streamHealthGate { StreamStats(thermalThrottle = true, healthScore = 0) }.isOpen())
    }

    @Test
    fun disabledKindsOnlyReachTheFeedAndTheQueueDropsItsOldest() {
        val engine = AlertEngine(isEnabled = { it != AlertKind.FOLLOW })
        engine.submit(follow)
        assertEquals(0, engine.queued.value)
        assertEquals(listOf(follow), engine.recent.value)
        engine.replay(follow)
        assertEquals(1, engine.queued.value)
        repeat(25) { engine.submit(cheer.copy(who = "u$it")) }
        engine.fireTest()
        assertEquals(20, engine.queued.value)
        val scope = TestScope()
        engine.start(scope)
        scope.runCurrent()
        // replayed follow and u0..u5 were dropped; ids keep counting
        assertEquals(AlertEvent(AlertKind.CHEER, "u6", "100", id = 8), engine.current.value)
        engine.stop()
    }

    @Test
    fun alertCardTakesPartOfTheScreenAndOmitsAnEmptyDetail() {
        val one = AlertCard.render(1000, "New follower", "", 0, -1, -1)
        val two = AlertCard.render(1000, "Tip", "x".repeat(500), 0, -1, -1)
        assertEquals(560, one.width)
        assertEquals(true, two.height > one.height)
        assertEquals(240, AlertCard.render(100, "a", "b", 0, -1, -1).width)
    }
}
