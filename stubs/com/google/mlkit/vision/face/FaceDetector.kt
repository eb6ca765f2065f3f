// Stand-in for ML Kit face detection's com.google.mlkit.vision.face.FaceDetector (not served).
package com.google.mlkit.vision.face

import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

interface FaceDetector : Closeable, OptionalModuleApi {
    fun process(image: InputImage): Task<List<Face>>
}
