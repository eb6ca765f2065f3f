/*
 * Holds one custom chat command and converts it to and from JSON. fromJson rejects entries with a
 * blank name and reads the permission through BotPermission.fromJson, which clamps its values.
 */
package com.cyterex.app

import java.util.UUID
import org.json.JSONObject

// a named custom command with its reply format and permission
data class BotCustomCommand(
  val id: String,
  val name: String,
  val format: String,
  val perm: BotPermission = BotPermission()
) {
  fun toJson(): JSONObject =
    JSONObject()
      .put("id", id)
      .put("name", name)
      .put("format", format)
      .put("perm", perm.toJson())

  companion object {
    fun fromJson(o: JSONObject?): BotCustomCommand? {
      o ?: return null
      val name = o.optString("name", "").trim()
      if (name.isEmpty()) return null
      // A blank or missing id gets a fresh random id, so that entry loads with a different id each
      // time until it is saved back.
      val id = o.optString("id", "").trim().ifEmpty { newId() }
      return BotCustomCommand(
        id = id,
        name = name,
        format = o.optString("format", ""),
        perm = BotPermission.fromJson(o.optJSONObject("perm"))
      )
    }

    // A UUID string starts with 8 hex digits before its first hyphen, so this takes exactly those.
    fun newId(): String = UUID.randomUUID().toString().take(8)
  }
}
