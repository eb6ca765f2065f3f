package com.cyterex.app

import android.content.Context

/** Builds the app's subscription gate on the application context. */
fun createSubscriptionGate(context: Context): SubscriptionGate =
    EntitlementManager(context.applicationContext)
