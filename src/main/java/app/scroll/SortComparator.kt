/*
 * One comparator type in which kind chooses both the element type and the ordering. Kind 0 orders
 * by index, kind 1 by zIndex and then place order, kind 2 by pair span, and kind 3 by order value.
 * Kind 4 orders sizes through UVCCamera.a, and every other kind orders byte arrays. Both arguments
 * must be of the type the kind expects, or the cast throws.
 */
package app.scroll

import com.serenegiant.usb.Size
import com.serenegiant.usb.UVCCamera
import node.LayoutElement
import runtime.IntValued

import java.util.Comparator

class SortComparator(val kind: Int) : Comparator<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any, b: Any): Int {
        return when (kind) {
            0 -> {
                a as ProtoBuilder
                b as ProtoBuilder
                a.index.compareTo(b.index)
            }

            1 -> {
                a as LayoutElement
                b as LayoutElement
                val orderA = a.chain.outerLayer.zIndex
                val orderB = b.chain.outerLayer.zIndex
                // When zIndex values are equal, the order falls back to placeOrder, so elements
                // with the same z keep their placement order.
                if (orderA == orderB) {
                    a.placeOrder().compareTo(b.placeOrder())
                } else {
                    orderA.compareTo(orderB)
                }
            }

            2 -> {
                // Sorts by second minus first in ascending order; for example, (2, 5) with span 3
                // sorts before (0, 10) with span 10.
                a as Pair<*, *>
                b as Pair<*, *>
                (a.second as Number).toInt() - (a.first as Number).toInt() -
                    ((b.second as Number).toInt() - (b.first as Number).toInt())
            }

            3 -> {
                a as IntValued
                b as IntValued
                a.order.compareTo(b.order)
            }

            4 -> {
                UVCCamera.a(a as Size, b as Size)
            }

            else -> {
                val byteArray = a as ByteArray
                val yAccessor = b as ByteArray

                // A shorter array sorts first whatever its content. Arrays of equal length compare
                // byte by byte as signed values, so -1 sorts before 1.
                if (byteArray.size == yAccessor.size) {
                    byteArray.indices.forEach {
                        val t = byteArray[it]
                        val u = yAccessor[it]
                        if (t != u) return t - u
                    }
                    0
                } else {
                    byteArray.size - yAccessor.size
                }
            }
        }
    }
}
