package com.cyterex.app

data class Gallery(val sets: List<GallerySet>, val web: List<GalleryWeb>)
