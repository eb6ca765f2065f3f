// Stand-in for ML Kit selfie segmentation's com.google.mlkit.vision.segmentation.SegmentationMask
// (not served): per-pixel foreground confidence as floats.
package com.google.mlkit.vision.segmentation

import java.nio.ByteBuffer

class SegmentationMask(val buffer: ByteBuffer, val width: Int, val height: Int)
