package com.cyterex.app

import android.net.Uri
import java.io.File

/**
 * The resolved result of one shot: what it was, what happened, and where it ended up.
 *
 * [seq] gives every outcome a unique identity, drawn from a shared counter, so that
 * outcomes pointing at the same [file] can still be told apart.
 */
data class SnapshotOutcome(
    val ok: Boolean,
    val source: SnapshotSource,
    val file: File? = null,
    val galleryUri: Uri? = null,
    val discord: DiscordResult? = null,
    val error: SnapshotError? = null,
    val needsGalleryPermission: Boolean = false,
    val widgetShown: Boolean = false,
    val seq: Long = SnapshotsKt.OUTCOME_SEQ.incrementAndGet()
)
