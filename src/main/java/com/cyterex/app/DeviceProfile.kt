package com.cyterex.app

/** A device's encoder profile as the paired PC reports it (`/v1/device-profile`). */
data class DeviceProfile(
    val model: String,
    val soc: String,
    val androidVersion: Int,
    val encoders: String,
    val maxStreamHeight: Int,
    val maxStreamFps: Int,
    val maxBitrateKbps: Int,
    val signature: String,
)
