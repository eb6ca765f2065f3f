package com.cyterex.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.StatFs
import java.io.File

/**
 * Light, dependency-free device telemetry poll: battery, thermal status, this app's own
 * CPU + RAM (no special permissions: /proc/self/stat + ActivityManager.getProcessMemoryInfo),
 * device-wide network rate and free storage.
 */
class DeviceMonitor(private val context: Context) {

    data class Snapshot(
        val batteryPct: Int,          // 0..100
        val batteryTempC: Float,      // °C, NaN if unknown
        val charging: Boolean,
        val thermalStatus: Int,       // PowerManager THERMAL_STATUS_* (API 29+), -1 if unknown
        val appCpuPct: Int,           // this app's CPU % (0..800 across cores), -1 unknown
        val usedRamMb: Int,           // this app's PSS memory
        val totalRamMb: Int,
        val netUpKbps: Long,          // device-wide TX rate (kilobITS/sec)
        val netDownKbps: Long,        // device-wide RX rate
        val storageFreeGb: Float
    )

    // ---- own-CPU delta state (this app only) ----
    private var lastCpuJiffies = -1L
    private var lastCpuAtMs = 0L
    private val clockTicksPerSec = 100L   // assumed USER_HZ

    // ---- net delta state ----
    private var lastTx = -1L
    private var lastRx = -1L
    private var lastNetAtMs = 0L

    /** This app's CPU %, from the kernel's OWN per-process accounting (utime+stime). */
    private fun readAppCpuPct(): Int {
        return try {
            val stat = File("/proc/self/stat").readText()
            // fields after the ")" closing comm start at field 3 (state): [11]=utime, [12]=stime
            val afterComm = stat.substringAfterLast(") ").trim().split(" ")
            val ut = afterComm[11].toLong()
            val st = afterComm[12].toLong()
            val jiffies = ut + st
            val now = System.currentTimeMillis()
            var pct = -1
            if (lastCpuJiffies >= 0 && now > lastCpuAtMs) {
                val dJiffies = jiffies - lastCpuJiffies
                val dSec = (now - lastCpuAtMs) / 1000.0
                // CPU seconds consumed / wall seconds * 100  (can exceed 100% across multiple cores)
                pct = ((dJiffies.toDouble() / clockTicksPerSec / dSec) * 100).toInt().coerceIn(0, 800)
            }
            lastCpuJiffies = jiffies
            lastCpuAtMs = now
            pct
        } catch (e: Exception) { -1 }
    }

    /** Device-wide TX/RX rate, kilobits/sec (TrafficStats — no permission). */
    private fun readNetRate(): Pair<Long, Long> {
        val tx = TrafficStats.getTotalTxBytes()
        val rx = TrafficStats.getTotalRxBytes()
        val now = System.currentTimeMillis()
        var up = 0L; var down = 0L
        if (lastTx >= 0 && now > lastNetAtMs && tx >= lastTx && rx >= lastRx) {
            val dtMs = now - lastNetAtMs
            up = ((tx - lastTx) * 8 / dtMs)      // bytes→kilobits per ms == kbps
            down = ((rx - lastRx) * 8 / dtMs)
        }
        lastTx = tx; lastRx = rx; lastNetAtMs = now
        return Pair(up, down)
    }

    fun snapshot(): Snapshot {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        var tempC = Float.NaN
        var charging = false
        try {
            val intent = context.registerReceiver(
                null, android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val rawTemp = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE) ?: Int.MIN_VALUE
            if (rawTemp != Int.MIN_VALUE) tempC = rawTemp / 10f
            val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
        } catch (e: Exception) { /* ignore */ }

        var thermal = -1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                thermal = pm.currentThermalStatus
            } catch (e: Exception) { /* ignore */ }
        }

        val appCpu = readAppCpuPct()

        // This app only — no foreign-app inspection.
        var usedRam = 0
        var totalRam = 0
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            totalRam = (mi.totalMem / (1024 * 1024)).toInt()
            val pss = am.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
            if (pss.isNotEmpty()) usedRam = pss[0].totalPss / 1024
        } catch (e: Exception) { /* ignore */ }

        val (upKbps, downKbps) = readNetRate()

        var free = -1f
        try {
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            free = StatFs(dir.path).availableBytes.toFloat() / (1024f * 1024f * 1024f)
        } catch (e: Exception) { /* ignore */ }

        return Snapshot(pct, tempC, charging, thermal, appCpu,
            usedRam, totalRam, upKbps, downKbps, free)
    }
}
