package com.cyterex.app

// Stream title and category.
data class StreamInfo(val title: String, val categoryId: String?, val categoryName: String?)
