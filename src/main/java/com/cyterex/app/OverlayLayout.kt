/*
 * Holds overlay items as an immutable list. Lookups fall back to a type's default, and with()
 * replaces the item of that type or appends it.
 */
package com.cyterex.app

data class OverlayLayout(val items: List<OverlayItem>) {
  fun get(type: OverlayType): OverlayItem =
    items.firstOrNull { it.type == type } ?: OverlayItem.default(type)

  fun with(item: OverlayItem): OverlayLayout =
    copy(items = if (items.any { it.type == item.type }) items.map { if (it.type == item.type) item else it } else items + item)

  companion object {
    fun defaults(): OverlayLayout =
      OverlayLayout(OverlayType.values().map { OverlayItem.default(it) })
  }
}
