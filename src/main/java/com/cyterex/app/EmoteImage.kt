/*
 * Holds a Compose ImageBitmap together with a separately supplied aspect value.
 */
package com.cyterex.app

class EmoteImage(val bitmap: androidx.compose.ui.graphics.ImageBitmap, val aspect: Float)
