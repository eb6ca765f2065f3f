package com.cyterex.app

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.flow.StateFlow

/** Whether this install may go live, and the ways to become subscribed. */
interface SubscriptionGate {
    val subscribed: StateFlow<Boolean>
    val price: StateFlow<String>
    val freeTrialAvailable: StateFlow<Boolean>
    val supportsEmailRestore: Boolean
    // Active paid sub occupies another install.
    val deviceLimitHit: StateFlow<Boolean>
    fun connect()
    fun launchPurchase(activity: Activity)
    fun refresh()
    fun restoreWithEmail(email: String)
    fun claimThisDevice()
}

/** Builds the app's subscription gate on the application context. */
fun createSubscriptionGate(context: Context): SubscriptionGate =
    EntitlementManager(context.applicationContext)
