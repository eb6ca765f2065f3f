// Stand-in for RootEncoder's com.pedro.common.ConnectChecker (not served): the connection callbacks.
package com.pedro.common

interface ConnectChecker {
    fun onConnectionStarted(url: String) {}
    fun onConnectionSuccess()
    fun onConnectionFailed(reason: String)
    fun onNewBitrate(bitrate: Long) {}
    fun onDisconnect()
    fun onAuthError()
    fun onAuthSuccess() {}
}
