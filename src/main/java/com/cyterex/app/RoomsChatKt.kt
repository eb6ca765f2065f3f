package com.cyterex.app

import B2.K6
import Q.TextKt
import T.Composer
import T.ComposerImpl
import b0.d_2
import z.RowScope

// Composable lambda instances created once and shared by every composition.
object `ComposableSingletons$RoomsChatKt` {

    internal var `lambda$_1316437027`: Function2<Composer, Int, Unit> = d_2(
        -1316437027,
        ArityLambda(5),
        false
    )
        private set

    internal var `lambda$_1404395916`: Function3<RowScope, Composer, Int, Unit> = d_2(
        -1404395916,
        ContentLambda(27),
        false
    )
        private set

    @JvmStatic
    fun copyRoomButton(scope: RowScope, composer: Composer, i: Int): Unit = copyRoomBody(scope, composer, i)
    @JvmStatic
    fun roomNameContent(composer: Composer, i: Int): Unit = roomNameBody(composer, i)
}

private fun roomNameBody(composer: Composer, i: Int): Unit {
    val i2term: Int = i and 3
    val z1: Boolean = i2term != 2
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    // Emits the content unless the composer lets this group be skipped.
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.room_name)
        TextKt.b(res, null, 0L, K6.b(11), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 3072, 0, 131062)
    } else {
        p.R()
    }
    return Unit
}

private fun copyRoomBody(scope: RowScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.room_copy)
        TextKt.b(res, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 0, 0, 131070)
    } else {
        p.R()
    }
    return Unit
}
