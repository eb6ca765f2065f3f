/*
 * Renders the small labels for the tip source settings fields, taking the Composer and $changed as
 * plain parameters instead of using the @Composable annotation. Each private Body casts the
 * composer, asks O whether to run, and either passes a resolved string resource to I2.b or skips
 * the group. Each public Content only forwards to its Body, and each internal Lambda hands a
 * Content reference to d_2. The five Body functions differ only in the string resource they show.
 */
package com.cyterex.app

import A2.T3_2
import B2.K6
import Q.I2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import b0.d_2

/**
 * Small field labels for the tip source settings.
 */

private fun tiltifyClientSecretBody(composer: Composer, `$changed`: Int) {
    // The composer must be a ComposerImpl; any other Composer implementation makes this cast throw
    // ClassCastException.
    val composerImpl = composer as ComposerImpl
    // Runs the body unless recomposition can be skipped.
    if (composerImpl.O(`$changed` and 1, (`$changed` and 3) != 2)) {
        // The label is resolved by T3_2.b from the composer and the resource id, then passed first
        // to I2.b together with K6.b(11). The remaining arguments stay at null, zero or false, and
        // every Body here repeats this same argument list.
        I2.b(
            T3_2.b(composerImpl, R.string.int_tiltify_client_secret), null, 0L, K6.b(11), null, null, null, 0L, null,
            0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131062
        )
    } else {
        // skipToGroupEnd keeps this group's output from the earlier composition instead of drawing
        // the label again.
        composerImpl.skipToGroupEnd()
    }
}


private fun tiltifyCampaignBody(composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    // Worked cases: for $changed = 0 the check receives 0 and true; for 2 it receives 0 and false;
    // for 3 it receives 1 and true.
    if (composerImpl.O(`$changed` and 1, (`$changed` and 3) != 2)) {
        I2.b(
            T3_2.b(composerImpl, R.string.int_tiltify_campaign), null, 0L, K6.b(11), null, null, null, 0L, null, 0L,
            0, false, 0, 0, null, composerImpl, 3072, 0, 131062
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


fun streamlabsTokenContent(composer: Composer, `$changed`: Int) {
    streamlabsTokenBody(composer, `$changed`)
}

/**
 * Each Lambda pairs a Content reference with its own integer for d_2, and the five integers in
 * this file all differ.
 */
internal val streamlabsTokenLambda: Function2<Composer, Int, Unit> =
    d_2(1814697961, ::streamlabsTokenContent, false)

private fun rumbleUrlBody(composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 3) != 2)) {
        I2.b(
            T3_2.b(composerImpl, R.string.int_rumble_url), null, 0L, K6.b(11), null, null, null, 0L, null, 0L, 0,
            false, 0, 0, null, composerImpl, 3072, 0, 131062
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


fun tiltifyClientSecretContent(composer: Composer, `$changed`: Int) {
    tiltifyClientSecretBody(composer, `$changed`)
}

internal val tiltifyClientIdLambda: Function2<Composer, Int, Unit> =
    d_2(-479477152, ::tiltifyClientIdContent, false)

private fun tiltifyClientIdBody(composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 3) != 2)) {
        I2.b(
            T3_2.b(composerImpl, R.string.int_tiltify_client_id), null, 0L, K6.b(11), null, null, null, 0L, null, 0L,
            0, false, 0, 0, null, composerImpl, 3072, 0, 131062
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


fun tiltifyClientIdContent(composer: Composer, `$changed`: Int) {
    tiltifyClientIdBody(composer, `$changed`)
}

fun tiltifyCampaignContent(composer: Composer, `$changed`: Int) {
    tiltifyCampaignBody(composer, `$changed`)
}

private fun streamlabsTokenBody(composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 3) != 2)) {
        I2.b(
            T3_2.b(composerImpl, R.string.int_streamlabs_token), null, 0L, K6.b(11), null, null, null, 0L, null, 0L,
            0, false, 0, 0, null, composerImpl, 3072, 0, 131062
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val rumbleUrlLambda: Function2<Composer, Int, Unit> =
    d_2(-1314947912, ::rumbleUrlContent, false)

internal val tiltifyClientSecretLambda: Function2<Composer, Int, Unit> =
    d_2(-769536247, ::tiltifyClientSecretContent, false)

internal val tiltifyCampaignLambda: Function2<Composer, Int, Unit> =
    d_2(1868424808, ::tiltifyCampaignContent, false)

fun rumbleUrlContent(composer: Composer, `$changed`: Int) {
    rumbleUrlBody(composer, `$changed`)
}
