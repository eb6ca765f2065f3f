// Stand-in for ML Kit selfie segmentation's
// com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions (not served).
package com.google.mlkit.vision.segmentation.selfie

class SelfieSegmenterOptions private constructor(val rawSizeMask: Boolean, val smoothingRatio: Float) {
    class Builder {
        private var raw = false
        private var ratio = 0.7f
        fun enableRawSizeMask() = apply { raw = true }
        fun setStreamModeSmoothingRatio(ratio: Float) = apply {
            require(ratio in 0f..1f) { "Stream mode smoothing ratio should be in range [0.0f, 1.0f]." }
            this.ratio = ratio
        }
        fun build() = SelfieSegmenterOptions(raw, ratio)
    }
}
