// Stand-in for ML Kit selfie segmentation's com.google.mlkit.vision.segmentation.Segmentation
// (not served): the plain segmenter answers an empty mask (0 x 0).
package com.google.mlkit.vision.segmentation

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer

object Segmentation {
    @JvmStatic
    fun getClient(options: SelfieSegmenterOptions): Segmenter = object : Segmenter {
        override fun process(image: InputImage): Task<SegmentationMask> =
            Tasks.forResult(SegmentationMask(ByteBuffer.allocateDirect(0), 0, 0))
        override fun close() {}
    }
}
