/*
 * Holds the file name, creation time and byte size of one saved snapshot.
 */
package com.cyterex.app

data class SavedSnapshot(
    val fileName: String,
    val createdAtMs: Long,
    val sizeBytes: Long,
)
