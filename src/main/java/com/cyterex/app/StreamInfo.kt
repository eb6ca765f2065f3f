package com.cyterex.app

import A2.T3_2
import B2.K6
import B2.L4_2
import B2.z_2
import Q.I2
import Q.s0_2
import T.l_2
import T.p_2

internal val lambda_1079818405: (l_2, Int) -> Unit = b0.d_2(1079818405, ::streamTitleText, false)

internal val lambda_1099474631: (l_2, Int) -> Unit = b0.d_2(-1099474631, ::searchIcon, false)

internal val lambda_1926066607: (l_2, Int) -> Unit = b0.d_2(1926066607, ::closeIcon, false)

internal val lambda_943494089: (l_2, Int) -> Unit = b0.d_2(-943494089, ::searchCategoryText, false)

internal val lambda_415197349: (l_2, Int) -> Unit = b0.d_2(-415197349, ::dimCloseIcon, false)

private fun streamTitleTextBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2))
        I2.b(
            T3_2.b(composerImpl, AppResources.string.stream_info_stream_title),
            null, 0L, K6.b(11), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131062)
    else composerImpl.R()
}

fun streamTitleText(composer: l_2, changed: Int) =
    streamTitleTextBody(composer, changed)

private fun closeIconBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2))
        s0_2.a(
            z_2.a(),
            T3_2.b(composerImpl, AppResources.string.close),
            null,
            OneTap.getColors(composerImpl, 6).text,
            composerImpl,
            0,
            4
        )
    else composerImpl.R()
}

fun closeIcon(composer: l_2, changed: Int) =
    closeIconBody(composer, changed)

private fun searchIconBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2)) {
        // The search vector is built on first use and cached in L4_2.a
        var icon: s0.e_2? = L4_2.a
        if (icon == null) {
            val builder = s0.d_2("Filled.Search", false)
            val fillType = s0.B_2.a
            val brush = m0.K_2(m0.p_2.b)
            val pathBuilder = a6.c_2()
            pathBuilder.i(15.5f, 14.0f)
            pathBuilder.f(-0.79f)
            pathBuilder.h(-0.28f, -0.27f)
            pathBuilder.c(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
            pathBuilder.c(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
            pathBuilder.j(3.0f, 5.91f, 3.0f, 9.5f)
            pathBuilder.j(5.91f, 16.0f, 9.5f, 16.0f)
            pathBuilder.d(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
            pathBuilder.h(0.27f, 0.28f)
            pathBuilder.m(0.79f)
            pathBuilder.h(5.0f, 4.99f)
            pathBuilder.g(20.49f, 19.0f)
            pathBuilder.h(-4.99f, -5.0f)
            pathBuilder.b()
            pathBuilder.i(9.5f, 14.0f)
            pathBuilder.c(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
            pathBuilder.j(7.01f, 5.0f, 9.5f, 5.0f)
            pathBuilder.j(14.0f, 7.01f, 14.0f, 9.5f)
            pathBuilder.j(11.99f, 14.0f, 9.5f, 14.0f)
            pathBuilder.b()
            s0.d_2.a(builder, pathBuilder.a, brush)
            icon = builder.b()
            L4_2.a = icon
        }
        s0_2.a(
            icon,
            null,
            null,
            OneTap.getColors(composerImpl, 6).dim,
            composerImpl,
            48,
            4
        )
    } else composerImpl.R()
}

fun searchIcon(composer: l_2, changed: Int) =
    searchIconBody(composer, changed)

private fun dimCloseIconBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2))
        s0_2.a(
            z_2.a(),
            T3_2.b(composerImpl, AppResources.string.close),
            null,
            OneTap.getColors(composerImpl, 6).dim,
            composerImpl,
            0,
            4
        )
    else composerImpl.R()
}

fun dimCloseIcon(composer: l_2, changed: Int) =
    dimCloseIconBody(composer, changed)

private fun searchCategoryTextBody(composer: l_2, changed: Int) {
    val composerImpl = composer as p_2
    if (composerImpl.O(changed and 1, (changed and 3) != 2))
        I2.b(
            T3_2.b(composerImpl, AppResources.string.stream_info_search_category),
            null, 0L, K6.b(11), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131062)
    else composerImpl.R()
}

fun searchCategoryText(composer: l_2, changed: Int) =
    searchCategoryTextBody(composer, changed)
