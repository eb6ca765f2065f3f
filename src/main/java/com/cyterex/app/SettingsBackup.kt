package com.cyterex.app

import A2.T3_2
import B2.K6
import Q.I2
import T.l_2
import T.p_2
import z.l0_2

internal val lambda_2041296945: (l_2, Int) -> Unit = b0.d_2(2041296945, ::pasteButton, false)

internal val lambda_133550171: l0_2.(l_2, Int) -> Unit = b0.d_2(133550171, ::scanQrButton, false)

internal val lambda_545304211: l0_2.(l_2, Int) -> Unit = b0.d_2(-545304211, ::copyButton, false)

internal val lambda_222299017: l0_2.(l_2, Int) -> Unit = b0.d_2(222299017, ::restoreButton, false)

private fun pasteButtonBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2))
        I2.b(
            T3_2.b(composerImpl, AppResources.string.bak_paste),
            null,
            0L,
            K6.b(11),
            null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131062
        )
    else composerImpl.R()
}

fun pasteButton(composer: l_2, changed: Int) =
    pasteButtonBody(composer, changed)

private fun copyButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16))
        I2.b(
            T3_2.b(composerImpl, AppResources.string.bak_copy),
            null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070
        )
    else composerImpl.R()
}

fun copyButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    copyButtonBody(ButtonDefaults, composer, changed)

private fun scanQrButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16))
        I2.b(
            T3_2.b(composerImpl, AppResources.string.bak_scan_qr),
            null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070
        )
    else composerImpl.R()
}

fun scanQrButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    scanQrButtonBody(ButtonDefaults, composer, changed)

private fun restoreButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16))
        I2.b(
            T3_2.b(composerImpl, AppResources.string.bak_restore),
            null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070
        )
    else composerImpl.R()
}

fun restoreButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    restoreButtonBody(ButtonDefaults, composer, changed)
