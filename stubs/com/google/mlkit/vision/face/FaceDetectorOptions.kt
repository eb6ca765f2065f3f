// Stand-in for ML Kit face detection's com.google.mlkit.vision.face.FaceDetectorOptions (not served).
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(val minFaceSize: Float, val trackingEnabled: Boolean) {
    class Builder {
        private var minFaceSize = 0.1f
        private var tracking = false
        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }
        fun enableTracking() = apply { tracking = true }
        fun build() = FaceDetectorOptions(minFaceSize, tracking)
    }
}
