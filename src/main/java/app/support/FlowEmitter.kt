/*
 * Collects flow values and handles each one according to kind, which is fixed at construction; the
 * four untyped fields are cast on every emit to whatever that branch needs. Kind 0 reacts to
 * boolean values, kind 1 folds typed events into three counters and mirrors them onto a node, and
 * any other kind restarts a child coroutine for each value. The fields are shared across emits, so
 * the counters and the job holder carry state from one value to the next.
 */
package app.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class FlowEmitter(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val focused = value as Boolean
                val manager = third as o0.x0_2
                val state = first as d0.z0_2
                // Both conditions must hold for d0.u0_2.y to run; a false value or a false
                // state.b() sends control to d0.u0_2.p instead.
                if (focused && state.b()) {
                    d0.u0_2.y(second as x2.y_2, state, manager.n(), fourth as x2.j_2, manager.b)
                } else {
                    d0.u0_2.p(state)
                }
            }

            1 -> {
                val interaction = value as u.f_2
                val focusCount = third as kotlin.jvm.internal.v_2
                val hoverCount = second as kotlin.jvm.internal.v_2
                val pressCount = first as kotlin.jvm.internal.v_2
                // Each listed type moves exactly one counter by one; a value of any other type
                // leaves all three unchanged but still reaches the comparison below.
                if (interaction is u.i_2) {
                    pressCount.m++
                } else if (interaction is u.j_2) {
                    pressCount.m--
                } else if (interaction is u.h_2) {
                    pressCount.m--
                } else if (interaction is u.d_2) {
                    hoverCount.m++
                } else if (interaction is u.e_2) {
                    hoverCount.m--
                } else if (interaction is u.b_2) {
                    focusCount.m++
                } else if (interaction is u.c_2) {
                    focusCount.m--
                }

                // A counter of zero or below reads as false, so extra decrements never set a flag;
                // for example, starting from 0, two i_2 events and one j_2 leave pressCount at 1
                // and isPressed true.
                val isPressed = pressCount.m > 0
                val isHovered = hoverCount.m > 0
                val isFocused = focusCount.m > 0

                val node = fourth as q.d0_2
                var changed = false
                if (node.B != isPressed) {
                    node.B = isPressed
                    changed = true
                }
                if (node.C != isHovered) {
                    node.C = isHovered
                    changed = true
                }
                if (node.D != isFocused) {
                    node.D = isFocused
                    changed = true
                }
                // h2.k_2.l is called at most once per emit, and only when at least one of B, C or
                // D actually changed.
                if (changed) {
                    h2.k_2.l(node)
                }
            }

            else -> {
                // Cancels the collection started for the previous value before starting a new one.
                val previous = (first as kotlin.jvm.internal.x_2).m as Job?
                if (previous != null) {
                    // join waits for the cancelled job to finish, so the old and new collections
                    // never run at the same time; the new job starts UNDISPATCHED and runs in this
                    // coroutine until its first suspension.
                    previous.cancel(yb.m_2("Child of the scoped flow was cancelled"))
                    previous.join()
                }
                (first as kotlin.jvm.internal.x_2).m = (second as CoroutineScope).launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = yb.i_2(third as yb.k_2, fourth as FlowCollector<*>, value, null)
                        as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }
}
