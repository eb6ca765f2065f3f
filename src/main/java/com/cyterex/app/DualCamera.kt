package com.cyterex.app

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build

/**
 * Rileva se il telefono può usare la fotocamera posteriore e quella
 * frontale contemporaneamente.
 *
 * Usa l'API di camera concorrente (API 30+):
 * [CameraManager.getConcurrentCameraIds] elenca i set di camere che
 * l'hardware sa usare insieme. Serve un set che contenga una camera Back
 * e una Front.
 */
object DualCamera {

    /** `true` se il dispositivo ha i 2 sensori accessibili insieme. */
    fun isSupported(ctx: Context): Boolean = supportedPair(ctx) != null

    /** Coppia (id Back, id Front) di una combo concorrente supportata, oppure null. */
    fun supportedPair(ctx: Context): Pair<String, String>? {
        return try {
            val mgr = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) null
            else mgr.concurrentCameraIds.firstNotNullOfOrNull { combo ->
                var back: String? = null
                var front: String? = null
                for (id in combo) {
                    val facing = mgr.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.LENS_FACING)
                    if (facing == CameraCharacteristics.LENS_FACING_BACK && back == null) back = id
                    if (facing == CameraCharacteristics.LENS_FACING_FRONT && front == null) front = id
                }
                if (back != null && front != null) back to front else null
            }
        } catch (t: Exception) {
            null
        }
    }
}
