package com.cyterex.app

/** A device's encoder profile as the PC or server reports it (see [ControlPlane.fetchDeviceProfile]). */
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
