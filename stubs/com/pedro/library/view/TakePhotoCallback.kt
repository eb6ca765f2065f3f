// Stand-in for RootEncoder's com.pedro.library.view.TakePhotoCallback (not served).
package com.pedro.library.view

import android.graphics.Bitmap

interface TakePhotoCallback {
    fun onTakePhoto(bitmap: Bitmap)
}
