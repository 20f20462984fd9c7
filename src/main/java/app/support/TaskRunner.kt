/*
 * Implements a zero-argument function in which kind picks one of seventeen branches, with first
 * and second cast to that branch's inputs. The two secondary constructors fix kind 0, for
 * following an annotated link, and kind 7, for launching a block in a scope; other kinds are
 * passed in directly. Most branches act on their inputs and return Unit. Kinds 1, 3, 8, 11 and 15
 * and the final branch return a computed value instead.
 */
package app.support

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class TaskRunner(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : () -> Any? {

    constructor(owner: d0.f2_2?, text: s2.e_2, uriHandler: i2.v0_2) : this(0, text, uriHandler)

    constructor(scope: CoroutineScope, block: Function1<*, *>) : this(7, scope, block as cb.j_2)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val annotated = first as s2.e_2
                val uriHandler = second as i2.v0_2
                val link = annotated.a as s2.n_2
                // Only s2.m_2 links are passed to uriHandler.a; any other s2.n_2 returns Unit with
                // no action.
                if (link is s2.m_2) {
                    try {
                        uriHandler.a(link.a)
                    } catch (e: IllegalArgumentException) {
                        // links that cannot be opened are ignored
                    }
                }
                Unit
            }

            1 -> {
                val composition = (first as g1.d_2).m
                val slotTable = composition.c
                val reader = slotTable.f()
                var location: g1.i_2? = null
                var group = 0
                try {
                    // Finds the group or slot that holds the target object.
                    search@ while (group < slotTable.n) {
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === second || (node as? r0.c2_2)?.a() === second) {
                                location = g1.i_2(group, null)
                                break
                            }
                        }
                        val groups = reader.b
                        val slotStart = u0.j_2.b(group, groups)
                        val next = group + 1
                        // Each group takes five ints in groups, and entry 4 of the next group
                        // marks where this group's slots end, with reader.e used for the last
                        // group. A group whose slots start at 12, followed by one starting at 15,
                        // has 3 slots.
                        val slotCount = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - slotStart
                        var slot = 0
                        while (slot < slotCount) {
                            val data = reader.h(group, slot)
                            if (data === second || (data as? r0.c2_2)?.a() === second) {
                                location = g1.i_2(group, slot)
                                break@search
                            }
                            slot++
                        }
                        group = next
                    }
                } finally {
                    // reader.c() sits in finally, so it runs after a match, after a full scan and
                    // when a read throws.
                    reader.c()
                }
                val found = location
                // With no match the path is xa.t.m. Otherwise a second reader rebuilds the path to
                // the found group and slot, and that path is combined with composition.L().
                val path = if (found != null) {
                    val index = found.a
                    val slot = found.b
                    val pathReader = slotTable.f()
                    val groupPath = try {
                        o4.h_2.G(pathReader, index, slot)
                    } finally {
                        pathReader.c()
                    }
                    xa.m_2.U0(groupPath, composition.L())
                } else {
                    xa.t.m
                }
                g1.a_2(path, composition.C)
            }

            2 -> {
                (first as kotlin.jvm.internal.x_2).m = (second as () -> Any?).invoke()
                Unit
            }

            3 -> {
                val packed = b8.t.M((first as k0.e_2).W((second as () -> Any?).invoke() as f2.u_2))
                e3.j_2(packed)
            }

            4 -> {
                val holder = first as g0.d_2
                val target = second as g0.g_2
                holder.d.invoke(target)
                Unit
            }

            5 -> {
                val context = first as Context
                val classification = second as TextClassification
                // The request code is the hash of the classification text, or 0 when there is
                // none, so equal texts give equal request codes.
                val text = classification.text
                // 201326592 = FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    if (text != null) text.hashCode() else 0,
                    classification.intent,
                    201326592
                )
                // From API level 34, the send carries an options bundle and a CanceledException is
                // logged; below 34, send() has no handler here, so that exception reaches the
                // caller.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        pendingIntent.send(d7.b0_2.f(ActivityOptions.makeBasic()).toBundle())
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: " + pendingIntent + " error: " + e)
                    }
                } else {
                    pendingIntent.send()
                }
                Unit
            }

            6 -> {
                (first as wb.l_2).p(second as Comparable<*>)
                Unit
            }

            7 -> {
                val scope = first as CoroutineScope
                val block = second as cb.j_2
                // With UNDISPATCHED, the block starts on the calling thread and runs until its
                // first suspension before invoke returns Unit.
                scope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = a0.a1_2(block as (Any?) -> Any?, null) as suspend CoroutineScope.() -> Unit
                )
                Unit
            }

            8 -> {
                val manager = first as o0.x0_2
                val magnifierSize = ((second as r0.a1_2).value as e3.l_2).a
                val dragPosition = manager.i()
                val center = run {
                    if (dragPosition != null) {
                        val position = dragPosition.a
                        val text = manager.m()
                        if (text != null && text.n.length != 0) {
                            val handle = manager.r.value as d0.m0_2?
                            val mapping = if (handle == null) -1 else o0.z0_2.`$SwitchMap$d0$m0_2`[handle.ordinal]
                            if (mapping != -1) {
                                val selectionEdge = if (mapping != 1 && mapping != 2) {
                                    if (mapping != 3) {
                                        throw cd.h_2(0)
                                    }
                                    manager.n().b and 0xffffffffL
                                } else {
                                    manager.n().b shr 32
                                }
                                val offset = selectionEdge.toInt()
                                val state = manager.d
                                if (state != null) {
                                    val layoutResult = state.d()
                                    if (layoutResult != null) {
                                        val currentState = manager.d
                                        if (currentState != null) {
                                            val annotated = currentState.a.a
                                            if (annotated != null) {
                                                val transformed = a8.e0_2.t(manager.b.j(offset), 0, annotated.n.length)
                                                // layoutResult.d(position) packs two 32-bit float
                                                // bit patterns, and the high half is decoded as x.
                                                val x = java.lang.Float.intBitsToFloat((layoutResult.d(position) shr 32).toInt())
                                                val textLayout = layoutResult.a
                                                val paragraph = textLayout.b
                                                val line = paragraph.d(transformed)
                                                val lineLeft = textLayout.d(line)
                                                val lineRight = textLayout.e(line)
                                                val clampedX = a8.e0_2.s(
                                                    x,
                                                    Math.min(lineLeft, lineRight),
                                                    Math.max(lineLeft, lineRight)
                                                )
                                                // Hide the magnifier when the drag is too far from the line.
                                                if (e3.l_2.a(magnifierSize, 0L) ||
                                                    !(Math.abs(x - clampedX) > (magnifierSize shr 32).toInt() / 2)
                                                ) {
                                                    val top = paragraph.f(line)
                                                    // y lies midway between paragraph.f(line) and
                                                    // paragraph.b(line); for 40 and 60 it is 50.
                                                    val y = (paragraph.b(line) - top) / 2 + top
                                                    // The result uses the same packing, with the bits of
                                                    // clampedX in the high 32 bits and the bits of y in
                                                    // the low 32 bits.
                                                    return@run (java.lang.Float.floatToRawIntBits(clampedX).toLong() shl 32) or
                                                        (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffffffffL)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // unspecified offset (both coordinates NaN)
                    9205357640488583168L
                }
                n1.b_2(center)
            }

            9 -> {
                val node = first as q.o_2
                val scope = second as h2.j0_2
                // node.I is overwritten on every call with node.D.a's result for the scope's
                // current values and layoutDirection.
                node.I = node.D.a(scope.m.n.m(), scope.layoutDirection, scope)
                Unit
            }

            10 -> {
                (first as kotlin.jvm.internal.x_2).m = h2.k_2.h(second as q.l0_2, f2.x0_2.a)
                Unit
            }

            11 -> {
                val node = second as q.g1_2
                h2.k_2.v(node).K
                node.B.g()
                val height = node.C.g()
                // The value passed on is a third of node.C.g(), so 90 gives 30.
                lb.a_2.J(0.33333334f * height)
            }

            12 -> {
                val composition = first as r0.g0_2
                val change = second as r0.t0_2
                composition.I(change.a, change.g, change.b, true)
                Unit
            }

            13 -> {
                val counter = first as mc.c_2
                val action = second as r0.v1_2
                // action runs only while counter.m reads 0; any other count makes this branch do
                // nothing.
                if ((counter.m as b1.a_2).get() == 0) {
                    action.invoke()
                }
                Unit
            }

            14 -> {
                val set = first as l.k0_2
                val composer = second as r0.q_2
                val elements = set.b
                val metadata = set.a
                val lastIndex = metadata.size - 2
                // Fewer than two metadata words give a negative lastIndex, so no element is
                // visited.
                if (lastIndex >= 0) {
                    // Visits every element of the set, eight metadata bytes per word.
                    var index = 0
                    while (true) {
                        var slot = metadata[index]
                        // A word that fails this test is skipped without reading any of its
                        // elements.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // For every word before lastIndex the shift yields 0, so count is 8.
                            // At lastIndex it yields 1, so count is 7: only seven bytes of the
                            // last word are read and the loop then returns.
                            val count = 8 - ((index - lastIndex).inv() ushr 31)
                            for (position in 0 until count) {
                                // Only bytes below 128 pass their element to composer.A. The slot
                                // shifts right by eight after each byte, and (index shl 3) +
                                // position matches element to byte, so index 2 and position 3 read
                                // element 19.
                                if ((0xffL and slot) < 128L) {
                                    composer.A(elements[(index shl 3) + position])
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                return Unit
                            }
                        }
                        if (index == lastIndex) {
                            return Unit
                        }
                        index++
                    }
                }
                Unit
            }

            15 -> (first as sb.i_2).b(second as CharSequence)

            else -> {
                val contentState = first as r0.x_2
                val itemProvider = second as z.v_2
                val content = contentState.value as z.h_2
                // The key index map is built from the current value of itemProvider.d.f and the
                // content read from contentState, and all three go to z.i_2.
                val keyIndexMap = a0.r1_2(itemProvider.d.f.value as pb.g_2, content)
                z.i_2(itemProvider, content, keyIndexMap)
            }
        }
    }
}
