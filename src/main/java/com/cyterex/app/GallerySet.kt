/*
 * One gallery set, identified by id, with its parsed widgets.
 */
package com.cyterex.app

data class GallerySet(val id: String, val name: String, val desc: String, val widgets: List<Widget>)
