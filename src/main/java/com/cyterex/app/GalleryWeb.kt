package com.cyterex.app

/** A web overlay in the gallery; `{channel}` in [url] stands for the channel name. */
data class GalleryWeb(val name: String, val desc: String, val by: String, val url: String)
