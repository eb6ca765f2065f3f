package com.cyterex.app

import A2.T3_2
import Q.I2
import T.l_2
import T.p_2
import z.l0_2

internal val lambda_1725228481: (l_2, Int) -> Unit = b0.d_2(-1725228481, ::labelText, false)

internal val lambda_1412058188: l0_2.(l_2, Int) -> Unit = b0.d_2(1412058188, ::addButton, false)

internal val lambda_133070162: l0_2.(l_2, Int) -> Unit = b0.d_2(-133070162, ::deleteButton, false)

internal val lambda_1871072454: l0_2.(l_2, Int) -> Unit = b0.d_2(1871072454, ::cancelButton, false)

internal val lambda_1121668955: l0_2.(l_2, Int) -> Unit = b0.d_2(1121668955, ::addConfirmButton, false)

private fun labelTextBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2)) I2.b(
        T3_2.b(composerImpl, AppResources.string.brd_label), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
    else composerImpl.R()
}

fun labelText(composer: l_2, changed: Int) =
    labelTextBody(composer, changed)

private fun deleteButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16)) I2.b(
        T3_2.b(composerImpl, AppResources.string.emo_delete), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
    else composerImpl.R()
}

fun deleteButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    deleteButtonBody(ButtonDefaults, composer, changed)

private fun addButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16)) I2.b(
        T3_2.b(composerImpl, AppResources.string.brd_add), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
    else composerImpl.R()
}

fun addButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    addButtonBody(ButtonDefaults, composer, changed)

private fun cancelButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16)) I2.b(
        T3_2.b(composerImpl, AppResources.string.brd_cancel), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
    else composerImpl.R()
}

fun cancelButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    cancelButtonBody(ButtonDefaults, composer, changed)

private fun addConfirmButtonBody(ButtonDefaults: l0_2, composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 17) != 16)) I2.b(
        T3_2.b(composerImpl, AppResources.string.brd_add_confirm), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
    else composerImpl.R()
}

fun addConfirmButton(ButtonDefaults: l0_2, composer: l_2, changed: Int) =
    addConfirmButtonBody(ButtonDefaults, composer, changed)
