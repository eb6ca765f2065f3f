/*
 * Keeps a request for a cellular network with internet capability registered with
 * ConnectivityManager and remembers the network it delivers. keepCellularWarm registers the
 * request once, and a non-null callback marks it as active. Repeated calls do nothing until
 * release unregisters the callback and clears both fields.
 */
package com.cyterex.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Holder mobildata varmt ved å be om et mobilnettverk med internett.
 */
class NetworkKeeper(context: Context) {
    private val cm =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** Siste tilgjengelige mobilnettverk (null hvis ikke tilgjengelig). */
    private var warmCellular: Network? = null

    /** Ber om et mobilnettverk (TRANSPORT_CELLULAR med internett) og husker det siste tilgjengelige. */
    fun keepCellularWarm() {
        if (callback != null) return
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        val cb = object : ConnectivityManager.NetworkCallback() {
            // onAvailable replaces the remembered network. onLost clears it only when the lost
            // network is the remembered one, so losing an older network leaves a newer one in
            // place.
            override fun onAvailable(network: Network) { warmCellular = network }
            override fun onLost(network: Network) {
                if (warmCellular == network) warmCellular = null
            }
        }
        callback = cb
        try {
            cm.requestNetwork(request, cb)
        } catch (e: Exception) {
            // Forespørselen ble avvist; neste kall prøver på nytt.
            callback = null
        }
    }

    /** Avregistrerer forespørselen og glemmer nettverket. */
    fun release() {
        // Unregister errors, for example for a callback the system never accepted, are ignored so
        // that the fields are still cleared.
        callback?.let { try { cm.unregisterNetworkCallback(it) } catch (e: Exception) { } }
        callback = null
        warmCellular = null
    }
}
