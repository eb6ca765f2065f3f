/*
 * Acknowledgement for a remote command, carrying that command's id and its outcome.
 */
package com.cyterex.app

import org.json.JSONObject

data class RemoteAck(
    val id: String,
    val ok: Boolean,
    val error: String? = null,
    val result: JSONObject? = null,
)
