// Stand-in for ML Kit face detection's com.google.mlkit.vision.face.FaceDetection (not served):
// the plain detector finds no faces.
package com.google.mlkit.vision.face

import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

object FaceDetection {
    @JvmStatic
    fun getClient(): FaceDetector = getClient(FaceDetectorOptions.Builder().build())

    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = object : FaceDetector {
        override fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(emptyList())
        override fun getOptionalFeatures(): Array<Feature> = emptyArray()
        override fun close() {}
    }
}
