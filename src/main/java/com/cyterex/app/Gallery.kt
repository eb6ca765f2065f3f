/*
 * Parses the bundled gallery JSON into widget sets and web overlay entries.
 */
package com.cyterex.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

data class Gallery(val sets: List<GallerySet>, val web: List<GalleryWeb>)

/** The gallery shipped with the app (res/raw/gallery.json): widget sets in [Widget]'s JSON form and web overlays. */
fun loadGallery(context: Context): Gallery {
    /**
     * Malformed JSON or a missing key throws out of loadGallery, while a widget that
     * Widget.fromJson turns into null is simply left out of its set.
     */
    val o = JSONObject(context.resources.openRawResource(R.raw.gallery).bufferedReader().use { it.readText() })
    val objects = { a: JSONArray -> (0 until a.length()).map { a.getJSONObject(it) } }
    return Gallery(
        objects(o.getJSONArray("sets")).map { s ->
            GallerySet(s.getString("id"), s.getString("name"), s.getString("desc"), objects(s.getJSONArray("widgets")).mapNotNull(Widget::fromJson))
        },
        objects(o.getJSONArray("web")).map { GalleryWeb(it.getString("name"), it.getString("desc"), it.getString("by"), it.getString("url")) },
    )
}
