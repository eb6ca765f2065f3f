// Stand-in for ML Kit selfie segmentation's com.google.mlkit.vision.segmentation.Segmenter (not served).
package com.google.mlkit.vision.segmentation

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

interface Segmenter : Closeable {
    fun process(image: InputImage): Task<SegmentationMask>
}
