package com.cyterex.app

import B.LazyItemScope
import B2.K6
import Q.IconKt
import Q.TextKt
import S0.k_2
import T.Composer
import T.ComposerImpl
import b0.d_2
import z.RowScope
import z.c_2

// Composable lambda instances created once and shared by every composition.
object `ComposableSingletons$PredefinedMessagesKt` {

    internal var `lambda$_971699747`: Function2<Composer, Int, Unit> = d_2(
        -971699747,
        ArityLambda(1),
        false
    )
        private set

    internal var `lambda$_2062127959`: Function2<Composer, Int, Unit> = d_2(
        -2062127959,
        ArityLambda(2),
        false
    )
        private set

    internal var `lambda$1054385042`: Function3<RowScope, Composer, Int, Unit> = d_2(
        1054385042,
        ContentLambda(19),
        false
    )
        private set

    internal var `lambda$2110668679`: Function3<LazyItemScope, Composer, Int, Unit> = d_2(
        2110668679,
        ContentLambda(20),
        false
    )
        private set

    internal var `lambda$_1058634453`: Function3<LazyItemScope, Composer, Int, Unit> = d_2(
        -1058634453,
        ContentLambda(21),
        false
    )
        private set

    internal var `lambda$_280429363`: Function2<Composer, Int, Unit> = d_2(
        -280429363,
        ArityLambda(3),
        false
    )
        private set

    internal var `lambda$2097833236`: Function3<RowScope, Composer, Int, Unit> = d_2(
        2097833236,
        ContentLambda(22),
        false
    )
        private set

    internal var `lambda$880261397`: Function3<RowScope, Composer, Int, Unit> = d_2(
        880261397,
        ContentLambda(23),
        false
    )
        private set

    internal var `lambda$1384184378`: Function3<RowScope, Composer, Int, Unit> = d_2(
        1384184378,
        ContentLambda(24),
        false
    )
        private set

    internal var `lambda$_1250411988`: Function2<Composer, Int, Unit> = d_2(
        -1250411988,
        ArityLambda(4),
        false
    )
        private set

    @JvmStatic
    fun savePredefinedButton(scope: RowScope, composer: Composer, i: Int): Unit = savePredefinedButtonBody(scope, composer, i)
    @JvmStatic
    fun deleteButton(scope: RowScope, composer: Composer, i: Int): Unit = deleteButtonBody(scope, composer, i)
    @JvmStatic
    fun textHintContent(composer: Composer, i: Int): Unit = textHintBody(composer, i)
    @JvmStatic
    fun closeIconContent(composer: Composer, i: Int): Unit = closeIconBody(composer, i)
    @JvmStatic
    fun cancelButton(scope: RowScope, composer: Composer, i: Int): Unit = cancelButtonBody(scope, composer, i)
    @JvmStatic
    fun filterAllContent(composer: Composer, i: Int): Unit = filterAllBody(composer, i)
    @JvmStatic
    fun dividerContent(composer: Composer, i: Int): Unit = dividerBody(composer, i)
    @JvmStatic
    fun spacerItem(scope: LazyItemScope, composer: Composer, i: Int): Unit = spacerItemBody(scope, composer, i)
    @JvmStatic
    fun emptyStateItem(scope: LazyItemScope, composer: Composer, i: Int): Unit = emptyStateItemBody(scope, composer, i)
    @JvmStatic
    fun addButton(scope: RowScope, composer: Composer, i: Int): Unit = addButtonBody(scope, composer, i)
}

private fun addButtonBody(scope: RowScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    // Emits the content unless the composer lets this group be skipped.
    if (p.O(i1term, z1)) {
        val icon = A2.G4_2.a()
        val modifier = f0.o_2.a
        IconKt.a(icon, null, androidx.compose.foundation.layout.c_2.k(modifier, 18f), 0L, p, 432, 8)
        c_2.f(p, androidx.compose.foundation.layout.c_2.k(modifier, 8f))
        val res: String = A2.T3_2.b(p, R.string.predef_add)
        TextKt.b(res, null, 0L, K6.b(15), null, k_2.X, null, 0L, null, 0L, 0, false, 0, 0, null, p, 199680, 0, 131030)
    } else {
        p.R()
    }
    return Unit
}

private fun cancelButtonBody(scope: RowScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.cancel)
        TextKt.b(res, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 0, 0, 131070)
    } else {
        p.R()
    }
    return Unit
}

private fun savePredefinedButtonBody(scope: RowScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.predef_save)
        TextKt.b(res, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 0, 0, 131070)
    } else {
        p.R()
    }
    return Unit
}

private fun emptyStateItemBody(scope: LazyItemScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val string: String = A2.T3_2.b(p, R.string.predef_empty)
        val long: Long = OneTap.INSTANCE.getColors(p, 6).getDim_0d7_KjU()
        val value: Long = K6.b(14)
        TextKt.b(string, androidx.compose.foundation.layout.a_2.m(f0.o_2.a, 0.0f, 12f, 1), long, value, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 3120, 0, 131056)
    } else {
        p.R()
    }
    return Unit
}

private fun deleteButtonBody(scope: RowScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.predef_delete)
        TextKt.b(res, null, OneTap.INSTANCE.getColors(p, 6).getLive_0d7_KjU(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 0, 0, 131066)
    } else {
        p.R()
    }
    return Unit
}

private fun spacerItemBody(scope: LazyItemScope, composer: Composer, i: Int): Unit {
    val i2term: Int = i and 17
    val z1: Boolean = i2term != 16
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val modifiers = f0.o_2.a
        val modifier = c_2.o(androidx.compose.foundation.layout.c_2.e(modifiers, 96f))
        c_2.f(p, modifier)
    } else {
        p.R()
    }
    return Unit
}

private fun textHintBody(composer: Composer, i: Int): Unit {
    val i2term: Int = i and 3
    val z1: Boolean = i2term != 2
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.predef_text_hint)
        TextKt.b(res, null, 0L, K6.b(11), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 3072, 0, 131062)
    } else {
        p.R()
    }
    return Unit
}

private fun filterAllBody(composer: Composer, i: Int): Unit {
    val i2term: Int = i and 3
    val z1: Boolean = i2term != 2
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val res: String = A2.T3_2.b(p, R.string.predef_filter_all)
        TextKt.b(res, null, 0L, K6.b(12), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p, 3072, 0, 131062)
    } else {
        p.R()
    }
    return Unit
}

private fun dividerBody(composer: Composer, i: Int): Unit {
    val i2term: Int = i and 3
    val z1: Boolean = i2term != 2
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val icon = B2.K_2.a()
        IconKt.a(icon, null, null, OneTap.INSTANCE.getColors(p, 6).getDim_0d7_KjU(), p, 48, 4)
    } else {
        p.R()
    }
    return Unit
}

private fun closeIconBody(composer: Composer, i: Int): Unit {
    val i2term: Int = i and 3
    val z1: Boolean = i2term != 2
    val i1term: Int = i and 1
    val p: ComposerImpl = composer as ComposerImpl
    if (p.O(i1term, z1)) {
        val icon = B2.z_2.a()
        val res: String = A2.T3_2.b(p, R.string.close)
        IconKt.a(icon, res, null, OneTap.INSTANCE.getColors(p, 6).getText_0d7_KjU(), p, 0, 4)
    } else {
        p.R()
    }
    return Unit
}
