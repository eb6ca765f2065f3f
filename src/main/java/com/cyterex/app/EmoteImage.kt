package com.cyterex.app

class EmoteImage(val bitmap: m0.w, val aspect: Float)
