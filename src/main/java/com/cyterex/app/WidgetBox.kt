package com.cyterex.app

import android.graphics.RectF

/** Id and bounds of one widget. */
data class WidgetBox(val id: String, val rect: RectF)
