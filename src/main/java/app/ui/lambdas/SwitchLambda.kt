/*
 * Bundles many unrelated zero-argument callbacks into one class: the kind chosen at construction
 * selects a branch of invoke, and receiver and argument are the two captured values that branch
 * casts to the types it needs. No branch reads any other state, so a caller must pair each kind
 * with a receiver and argument of the matching types, or the casts throw. The secondary
 * constructor fixes kind to 11 for a bounds provider and a k0_2. Depending on kind, a branch
 * returns Unit, true, a computed value or whatever the called function returns.
 */
package app.ui.lambdas

import A2.l5_2
import B2.J6
import B2.c7
import C.H_2
import C.j_2
import C.k_2
import C2.T_2
import D.m0_2
import D0.A0_2
import D0.O
import D0.P_2
import D0.V_2
import D0.k0_2
import D0.w0_2
import D0.z0_2
import E0.R0_2
import E0.h1_2
import E0.j1_2
import H.S0_2
import H.S_2
import H.t0_2
import L.W_2
import L.Y_2
import Q.a1_2
import Q.a2_2
import Q.b2_2
import T.a0_2
import android.view.KeyEvent
import android.view.MotionEvent
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class SwitchLambda(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?,
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Puts the optional provider in receiver and the coordinator in argument, which is how branch
     * 11 casts them.
     */
    constructor(boundsProvider: (() -> Any?)?, coordinator: k0_2?) : this(11, boundsProvider, coordinator)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val arg = argument
        val rcv = receiver
        // Kinds 0 to 20 each have their own branch; any other kind reaches the else branch, which
        // treats receiver as R0_2 and argument as f0.q_2.
        return when (kind) {
            // Reads the state value behind receiver, combines it with the f4.d_2 held by the
            // argument through l5_2, and passes all three to k_2, whose result is returned.
            0 -> {
                val value = ((rcv as T.D_2).value as j_2)
                val pair = arg as H_2
                val parcelableColor = pair.d.f.value as f4.d_2
                val clamped = l5_2(parcelableColor, value)
                k_2(pair, value, clamped)
            }
            // Passes receiver and argument to m0_2 with L3.w.C in the middle and returns its
            // result.
            1 -> m0_2(rcv as c0.k_2, L3.w.C, arg as c0.h_2)
            2 -> {
                val slimKab = (rcv as D0.I_2).y0
                if (((slimKab.f as f0.q_2).M_2 and 8) != 0) {
                    // Walks the chain from slimKab.e through each X link, and only nodes whose K_3
                    // has bit value 8 start the inner traversal.
                    var qualifiers: f0.q_2? = slimKab.e as A0_2?
                    while (qualifiers != null) {
                        if ((qualifiers.K_3 and 8) != 0) {
                            // Created on first need with a 16-slot array, it holds the pending
                            // nodes once a delegating node has two or more flagged delegates;
                            // D0.f_2.f then supplies the next child from it, and null ends the
                            // inner loop.
                            var repeaters: V.e_2<f0.q_2>? = null
                            var child: f0.q_2? = qualifiers
                            // depth-first walk over the delegated nodes that carry flag 8
                            while (child != null) {
                                // For a z0_2 node, the shared ObjectRef in argument is used: when
                                // b0() holds, a fresh L0.i is stored in it and marked M; when d0()
                                // holds, the current element is marked K; the node then receives
                                // that element through R.
                                if (child is z0_2) {
                                    val sink = arg as Ref.ObjectRef<Any?>
                                    if (child.b0()) {
                                        val config = L0.i()
                                        sink.element = config
                                        config.M = true
                                    }
                                    if (child.d0()) {
                                        (sink.element as L0.i).K = true
                                    }
                                    child.R(sink.element as L0.u_2)
                                } else if ((child.K_3 and 8) != 0 && child is D0.n_2) {
                                    // Counts the flagged delegates along the i0/Y chain. With
                                    // exactly one, it becomes child directly and the continue
                                    // visits it without touching repeaters. With several, the
                                    // first is added when the second is found, and every later one
                                    // is added as well. Example: flagged a, b, c give child = a,
                                    // then a and b are added at the second, and c at the third.
                                    var delegate: f0.q_2? = child.i0
                                    var index = 0
                                    while (delegate != null) {
                                        if ((delegate.K_3 and 8) != 0) {
                                            index++
                                            if (index == 1) {
                                                child = delegate
                                            } else {
                                                if (repeaters == null) {
                                                    val repeaterArray = arrayOfNulls<f0.q_2>(16)
                                                    repeaters = V.e_2(repeaterArray)
                                                }
                                                if (child != null) {
                                                    repeaters.c(child)
                                                    child = null
                                                }
                                                repeaters.c(delegate)
                                            }
                                        }
                                        delegate = delegate.Y
                                    }
                                    if (index == 1) continue
                                }
                                // Reached for nodes that match no case, for z0_2 nodes and for
                                // delegating nodes with zero or several flagged delegates.
                                child = D0.f_2.f(repeaters)
                            }
                        }
                        qualifiers = qualifiers.X
                    }
                }
                Unit
            }
            3 -> {
                // If C.o() on the receiver yields a function, it is called with the argument
                // wrapped in O; otherwise nothing runs, and Unit is returned either way.
                val measure = (rcv as w0_2).C.o()
                if (measure != null) {
                    measure.invoke(O(arg as P_2))
                }
                Unit
            }
            4 -> {
                val scheduler = rcv as V_2
                val pass = scheduler.Y
                pass.h = 0
                val intrinsicsPolicyScope = pass.a.y()
                val children = intrinsicsPolicyScope.C
                // First pass: each child's b0 is moved into a0 and b0 is reset to
                // Integer.MAX_VALUE, and a c0 of InLayoutBlock becomes NotUsed; the later
                // comparison of a0 and b0 depends on this reset.
                for (i in 0 until intrinsicsPolicyScope.K) {
                    val node = (children[i] as D0.I_2).z0.q!!
                    node.a0 = node.b0
                    node.b0 = Integer.MAX_VALUE
                    if (node.c0 == D0.G_2.InLayoutBlock) {
                        node.c0 = D0.G_2.NotUsed
                    }
                }
                val layoutPass = scheduler.Y
                val secondLoop = layoutPass.a.y()
                val secondLoopChildren = secondLoop.C
                for (i in 0 until secondLoop.K) {
                    val node = (secondLoopChildren[i] as D0.I_2).z0.q!!
                    // resets each child's k0 used-during-parent-layout flag before placement
                    node.k0.c = false
                }
                // When p().G0 is non-null, every child's O0() result gets a0 set to the owner's a0
                // before z0().n() runs on the argument, and gets it cleared to false afterwards,
                // so the value holds only during that call.
                val owner = scheduler.p().G0
                val snapshotState2 = layoutPass.a
                if (owner != null) {
                    val forced = owner.a0
                    val collection = snapshotState2.o()
                    val size = collection.size
                    for (i in 0 until size) {
                        val extra = ((collection[i] as D0.I_2).y0.d as k0_2).O0()
                        if (extra != null) {
                            extra.a0 = forced
                        }
                    }
                }
                (arg as D0.u_2).z0().n()
                if (scheduler.p().G0 != null) {
                    val collection = snapshotState2.o()
                    val size = collection.size
                    for (i in 0 until size) {
                        val extra = ((collection[i] as D0.I_2).y0.d as k0_2).O0()
                        if (extra != null) {
                            extra.a0 = false
                        }
                    }
                }

                val fifthLoop = snapshotState2.y()
                val fifthLoopChildren = fifthLoop.C
                // Calls l0(true) on any child whose b0 is still Integer.MAX_VALUE after the call
                // while a0 holds another value. Example: b0 of 3 moved to a0, with b0 left at
                // MAX_VALUE, triggers it; a child whose b0 was MAX_VALUE from the start does not.
                for (i in 0 until fifthLoop.K) {
                    val node = (fifthLoopChildren[i] as D0.I_2).z0.q!!
                    val usedFlag = node.a0
                    val tracked = node.b0
                    if (usedFlag != tracked && tracked == Integer.MAX_VALUE) {
                        node.l0(true)
                    }
                }

                val finalLoop = snapshotState2.y()
                val finalLoopChildren = finalLoop.C
                for (i in 0 until finalLoop.K) {
                    val node = (finalLoopChildren[i] as D0.I_2).z0.q!!
                    val callback = node.k0
                }
                Unit
            }
            // Kinds 5 and 6 forward a KeyEvent or a MotionEvent, with the receiver, to static
            // E0.C_2 methods and return their results.
            5 -> E0.C_2.d(rcv as E0.C_2, arg as KeyEvent)
            6 -> E0.C_2.c(rcv as E0.C_2, arg as MotionEvent)
            7 -> {
                val layout = rcv as E0.C_2
                val view = arg as d1.s_2
                // Removes the view from the handler's layout, then drops the view's entry from
                // holderToLayoutNode and uses the removed value as the key to drop the reverse
                // entry from layoutNodeToHolder, so both maps lose the pair.
                layout.`getAndroidViewsHandler$ui_release`().removeViewInLayout(view)
                layout.`getAndroidViewsHandler$ui_release`().getLayoutNodeToHolder()
                    .remove(layout.`getAndroidViewsHandler$ui_release`().getHolderToLayoutNode().remove(view))
                // 0 is View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, the default setting.
                view.setImportantForAccessibility(0)
                Unit
            }
            8 -> {
                val holder = rcv as h1_2
                val xAnchor = holder.X
                val yAnchor = holder.Y
                val previousX = holder.K
                val previousY = holder.M
                // Each delta is the anchor's current value, read by invoking its a function, minus
                // the value recorded on the last run; a missing anchor or a missing previous value
                // gives 0. Example: previous X 10f and current 14f give deltaX 4f.
                val deltaX = if (xAnchor != null && previousX != null) {
                    (xAnchor.a as kotlin.jvm.functions.Function0<Number>).invoke().toFloat() - previousX
                } else {
                    0f
                }
                val deltaY = if (yAnchor != null && previousY != null) {
                    (yAnchor.a as kotlin.jvm.functions.Function0<Number>).invoke().toFloat() - previousY
                } else {
                    0f
                }
                // Only nonzero movement does this work: it refreshes the screen bounds of the
                // nodes held in p_3 and q_3, invalidates d, records the anchors under virtualId in
                // s and t, and passes the semantics node to q.
                if (deltaX != 0f || deltaY != 0f) {
                    val semanticNodeId = holder.C
                    val context = arg as E0.K_2
                    val virtualId = context.u(semanticNodeId)
                    val leftChild = context.n().b(context.n) as j1_2?
                    if (leftChild != null) {
                        // An IllegalStateException from computing or setting bounds is swallowed,
                        // so the invalidation and anchor updates below still run.
                        try {
                            context.p_3?.let { node ->
                                val bounds = context.f(leftChild)
                                node.a.setBoundsInScreen(bounds)
                            }
                        } catch (_: IllegalStateException) {
                        }
                    }
                    val rightChild = context.n().b(context.o) as j1_2?
                    if (rightChild != null) {
                        try {
                            context.q_3?.let { node ->
                                val bounds = context.f(rightChild)
                                node.a.setBoundsInScreen(bounds)
                            }
                        } catch (_: IllegalStateException) {
                        }
                    }
                    context.d.invalidate()
                    val virtualNode = context.n().b(virtualId) as j1_2?
                    if (virtualNode != null) {
                        val semanticsNode = virtualNode.a
                        if (semanticsNode != null) {
                            val node = semanticsNode.c
                            if (node != null) {
                                if (xAnchor != null) {
                                    context.s.g(virtualId, xAnchor)
                                }
                                if (yAnchor != null) {
                                    context.t.g(virtualId, yAnchor)
                                }
                                context.q(node)
                            }
                        }
                    }
                }
                // The current anchor values are stored whether or not anything moved, and they
                // become the previous values for the next run.
                if (xAnchor != null) {
                    holder.K = (xAnchor.a as kotlin.jvm.functions.Function0<Float>).invoke()
                }
                if (yAnchor != null) {
                    holder.M = (yAnchor.a as kotlin.jvm.functions.Function0<Float>).invoke()
                }
                Unit
            }
            9 -> {
                val instance = rcv as T0.w
                val stored = arg as a0_2
                val current = stored.value as T0.w
                // The stored state is replaced only when b differs according to O0.L_2.a or c
                // differs, so an equal instance causes no write.
                if (!O0.L_2.a(instance.b, current.b) || instance.c != current.c) {
                    stored.value = instance
                }
                Unit
            }
            10 -> {
                val builder = rcv as S0_2?
                if (builder != null) {
                    val handlers = builder.c
                    // With no handlers, b is kept as it is; otherwise each handler runs in list
                    // order on a t0_2 wrapping b, and the wrapper's final b is written back. A
                    // null builder or a null result falls through to returning argument cast to
                    // O0.g_2?.
                    val transformed = if (handlers.isEmpty()) {
                        builder.b
                    } else {
                        val snapshot = t0_2(builder.b)
                        for (index in 0 until handlers.size) {
                            (handlers[index] as (t0_2) -> Any?).invoke(snapshot)
                        }
                        snapshot.b
                    }
                    builder.b = transformed
                    if (transformed != null) {
                        return transformed
                    }
                }
                arg as O0.g_2?
            }
            11 -> {
                // Returns the provider's value when it is non-null; otherwise a value is built
                // from 0L and J6.a of K only when Q0().g0_3 holds, and in any other case the
                // result is null.
                val currentBounds = (rcv as (() -> Any?)?)?.invoke() as l0.c_2?
                if (currentBounds != null) {
                    return currentBounds
                }
                val rootNode = (arg as k0_2).takeIf { it.Q0().g0_3 }
                rootNode?.let {
                    T_2.a(0L, J6.a(it.K))
                }
            }
            12 -> {
                val innerCoordinate = (arg as a0_2).value as a1.l_2
                val rect = innerCoordinate.a
                val textRequest = rcv as W_2
                val text = textRequest.g()
                val layoutResult = textRequest.d
                val text2 = layoutResult?.a?.a
                // Each early exit in this branch returns the same l0.b_2 constant, here when text
                // is absent or the layout text is absent or empty.
                if (text == null || text2 == null || text2.F.length == 0) {
                    return l0.b_2(9205357640488583168L)
                }

                val orientation = textRequest.r.value as S_2?
                val direction = if (orientation == null) -1 else Y_2.`$SwitchMap$H$S_2`[orientation.ordinal]
                if (direction == -1) {
                    return l0.b_2(9205357640488583168L)
                }

                val primaryPoint = when (direction) {
                    // Directions 1 and 2 take the high 32 bits of k().b and direction 3 the low 32
                    // bits; any other value throws.
                    1, 2 -> (textRequest.k().b shr 32).toInt()
                    3 -> (textRequest.k().b and 0xFFFFFFFFL).toInt()
                    else -> throw H2.m_2(false)
                }

                val layout = textRequest.d
                if (layout == null) return l0.b_2(9205357640488583168L)
                val textLayoutResult = layout.d()
                if (textLayoutResult == null) return l0.b_2(9205357640488583168L)

                val textDelegate = textRequest.d
                if (textDelegate == null) return l0.b_2(9205357640488583168L)

                val domainText = textDelegate.a.a
                if (domainText == null) return l0.b_2(9205357640488583168L)

                // The offset mapped by b.o is clamped to 0..length, so the line lookup below gets
                // an index in range.
                val safeIndex = c7.c(textRequest.b.o(primaryPoint), 0, domainText.F.length)

                // x is the float stored in the high 32 bits of d(text.a), then clamped between the
                // start and end coordinates of the line containing safeIndex.
                val width = java.lang.Float.intBitsToFloat((textLayoutResult.d(text.a) shr 32).toInt())

                val textLayout = textLayoutResult.a
                val bounds = textLayout.b
                val line = bounds.d(safeIndex)
                val textPieceStart = textLayout.d(line)
                val textPieceEnd = textLayout.e(line)
                val clampedWidth = c7.b(width, Math.min(textPieceStart, textPieceEnd), Math.max(textPieceStart, textPieceEnd))

                // the handle position is only used when it stays within half the width of the given size
                val useHandlePosition = a1.l_2.a(rect, 0L) ||
                    !(Math.abs(width - clampedWidth) > (rect shr 32).toInt() / 2)

                // Example: a rect width of 100 allows a gap of up to 50, so a width of 180 clamped
                // to 120 differs by 60 and yields the constant result.
                if (useHandlePosition) {
                    val lineTop = bounds.f(line)
                    // centerY is the midpoint of the line; for example, top 20 and bottom 40 give
                    // 30, packed into the low 32 bits, with clampedWidth in the high 32 bits.
                    val centerY = (bounds.b(line) - lineTop) / 2 + lineTop
                    return l0.b_2(
                        (java.lang.Float.floatToRawIntBits(centerY).toLong() and 0xFFFFFFFFL) or
                            (java.lang.Float.floatToRawIntBits(clampedWidth).toLong() shl 32)
                    )
                }

                l0.b_2(9205357640488583168L)
            }
            13 -> {
                val collapsedBehavior = rcv as a2_2
                // Calls k4.C_2.x with a new a1_2 only when b.d(PartiallyExpanded) returns true;
                // the branch returns true either way.
                if (collapsedBehavior.b.d(b2_2.PartiallyExpanded) as Boolean) {
                    k4.C_2.x(arg as k4.A_2, null, null, a1_2(collapsedBehavior, null), 3)
                }
                true
            }
            14 -> {
                val holder = rcv as R.v_2
                val anchors = holder.n
                val offset = holder.d().d(arg)
                // For a non-NaN offset, target's j is set to it, k to 0f and h(null) runs first;
                // g(arg) runs in both cases.
                if (!offset.isNaN()) {
                    val target = anchors.a
                    target.j.h(offset)
                    target.k.h(0f)
                    holder.h(null)
                }
                holder.g(arg)
                Unit
            }
            15 -> {
                val elementSet = rcv as p.J_2
                val keys = elementSet.a
                val keyValues = elementSet.b
                var index = 0
                // Each long holds 8 control bytes. With fewer than two longs, maxIndex is negative
                // and nothing is visited; the mask test skips groups that have no byte below 128.
                val maxIndex = keys.size - 2
                if (maxIndex >= 0) {
                    // each control byte below 128 marks an occupied slot
                    while (true) {
                        val longValue = keys[index]
                        val isLast = index == maxIndex
                        if ((((longValue.inv() shl 7) and longValue and -9187201950435737472L) != -9187201950435737472L)) {
                            // shift is 8 for every group before maxIndex and 7 at maxIndex, since
                            // (index - maxIndex).inv() ushr 31 is 1 only when index equals
                            // maxIndex. Example: with maxIndex 2, groups 0 and 1 check 8 slots and
                            // group 2 checks 7 before the loop stops.
                            val shift = (8 - (index - maxIndex).inv().ushr(31))
                            for (slot in 0 until shift) {
                                if ((longValue shr (slot * 8) and 255L) < 128L) {
                                    // A slot's element sits at group × 8 + slot in b and is passed
                                    // to y on the argument.
                                    val entryIndex = (index shl 3) + slot
                                    val element = keyValues[entryIndex]
                                    (arg as T.v_2).y(element)
                                }
                            }
                            if (shift != 8) {
                                break
                            }
                        }
                        if (isLast) {
                            break
                        }
                        index++
                    }
                }
                Unit
            }
            16 -> {
                // Invokes the receiver's j0 callback with the argument and returns Unit.
                val callback = (rcv as j0.b_2).j0
                val action = arg as j0.c_2
                callback.invoke(action)
                Unit
            }
            17 -> {
                val handle = (arg as k0.t_2).J0()
                (rcv as Ref.ObjectRef<Any?>).element = handle
                Unit
            }
            18 -> {
                val holder = rcv as m4.l_2
                val value = arg
                holder.g(value)
                Unit
            }
            19 -> {
                val wrapper = rcv as t.p_2
                // Computes an offset with i0.f from the argument's C.c(), its layout direction and
                // the argument itself, then stores it in n0.
                val localIntOffset = wrapper.i0.f(((arg as D0.K_2).C.c()), arg.getLayoutDirection(), arg)
                wrapper.n0 = localIntOffset
                Unit
            }
            20 -> {
                val snapshotQuery = B0.T_2.a
                // Stores the result of D0.f_2.i for the argument and B0.T_2.a in the receiver ref.
                val result = D0.f_2.i(arg as t.M, snapshotQuery)
                (rcv as Ref.ObjectRef<Any?>).element = result
                Unit
            }
            else -> {
                val root = rcv as R0_2
                val item = arg as f0.q_2
                root.g(item)
                Unit
            }
        }
    }
}
