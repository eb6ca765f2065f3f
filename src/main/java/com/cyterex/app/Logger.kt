package com.cyterex.app

import android.util.Log

/** Small app logger: a warning with its cause under [tag]. */
object Logger {
    fun w(msg: String, t: Throwable?, tag: String) {
        Log.w(tag, msg + (t?.toString() ?: ""))
    }
}
