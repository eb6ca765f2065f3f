package com.cyterex.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Keeps the process in the foreground (camera and microphone) while [StreamEngine] is live. */
class StreamService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.notif_streaming), NotificationManager.IMPORTANCE_LOW))
        val n = Notification.Builder(this, CHANNEL)
            .setContentTitle(getString(R.string.notif_streaming))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .build()
        MediaCaptureCompat.startForegroundNotification(this, n)
        return START_NOT_STICKY
    }

    private companion object {
        const val CHANNEL = "stream"
    }
}
