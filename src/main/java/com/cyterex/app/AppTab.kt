package com.cyterex.app

/** Tabs of the bottom navigation bar. */
enum class AppTab { DASHBOARD, CAMERA, STREAM, RECORDINGS, SETTINGS }
