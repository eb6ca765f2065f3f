// Stand-in for ML Kit face detection's com.google.mlkit.vision.face.Face (not served): one detected face.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(val boundingBox: Rect, val trackingId: Int? = null)
