/*
 * Maps each DetectorKind to its runner, built with the given context and hub. Any Throwable from
 * construction is logged under the tag OneTapMl and becomes null, so callers must handle a missing
 * detector.
 */
package com.cyterex.app

import android.content.Context
import android.util.Log

object MlDetectorFactory {
    /** Creates the detector runner for [kind]; null if creating it throws. */
    fun create(context: Context, hub: DetectorHub, kind: DetectorKind): Detector? = try {
        when (kind) {
            DetectorKind.FACE     -> FaceDetectorRunner(context, hub)
            DetectorKind.TEXT     -> TextDetectorRunner(context, hub)
            DetectorKind.SEGMENTATION -> SegmenterRunner(context, hub)
        }
    } catch (t: Throwable) {
        Log.w("OneTapMl", "opprettelse av $kind: $t"); null
    }
}
