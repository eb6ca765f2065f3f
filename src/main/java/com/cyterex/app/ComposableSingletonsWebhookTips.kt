package com.cyterex.app

import A2.T3_2
import Q.I2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import b0.d_2

/**
 * Label contents for the copy buttons of the webhook tips screen.
 */

private fun copyKofiButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    // Runs the body unless recomposition can be skipped.
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.hook_copy_kofi), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
            0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


fun copyKofiButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    copyKofiButtonBody(scope, composer, `$changed`)
}

fun copyBmcButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    copyBmcButtonBody(scope, composer, `$changed`)
}

private fun copyBmcButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.hook_copy_bmc), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
            0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val copyKofiButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(916098018, ::copyKofiButtonContent, false)

internal val copyBmcButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(1216532825, ::copyBmcButtonContent, false)
