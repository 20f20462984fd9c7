/*
 * Runs on each frame of a scroll animation toward item index. The animated value, capped at limit,
 * is turned into a per-frame delta for the list. Shared Ref objects carry the applied offset, the
 * running flag, a count and a descriptor between frames and back to the caller. The callback stops
 * the animation once the target is reached, or throws l_2 when the target is merely visible.
 */
package app.lambdas

import app.lambdas.f1_2
import app.lambdas.l_2
import app.lambdas.w_2

import kotlin.jvm.internal.Ref

/**
 * Per-frame callback of an animated scroll of [state] toward the item at [index]. When the target
 * is still far away it jumps closer; it stops the animation once the target is reached.
 */
class LazyListScrollStep(
    val state: s.a2_2,
    val index: Int,
    val limit: Float,
    val offsetRef: Ref.FloatRef,
    val runningRef: Ref.BooleanRef,
    val reverse: Boolean,
    val threshold: Float,
    val countRef: Ref.IntRef,
    val margin: Int,
    val bound: Int,
    val descriptor: Ref.ObjectRef<o.k_2>,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any {
        val scope = input as o.i_2
        val targetVisible = f1_2.c(state, index)
        if (!targetVisible) {
            // This gives the smaller of the animated value and limit when limit is positive, and
            // the larger when it is not. For example, limit 500 with value 620 yields 500.
            var target = limit
            if (target > 0.0f) {
                val current = (scope.e.value as Number).toFloat()
                if (!(current > target)) {
                    target = current
                }
            } else {
                val current = (scope.e.value as Number).toFloat()
                if (!(current < target)) {
                    target = current
                }
            }
            // Only the change since the previous frame is scrolled, since offsetRef holds what has
            // already been applied.
            val delta = target - offsetRef.element
            val listState = state.c as y.w_2
            val consumed = (state.b as s.m1_2).a(delta)
            if (!f1_2.c(state, index) && !f1_2.b(reverse, state, index, bound)) {
                // If the list consumed less than requested, the animation is cancelled and
                // runningRef is cleared.
                if (delta != consumed) {
                    scope.a()
                    runningRef.element = false
                    return Unit
                } else {
                    offsetRef.element += delta
                    if (reverse) {
                        if ((scope.e.value as Number).toFloat() > threshold) scope.a()
                    } else {
                        if ((scope.e.value as Number).toFloat() < -threshold) scope.a()
                    }
                    if (reverse) {
                        // After countRef reaches 2, a target more than margin items away triggers
                        // a jump to within margin of it. For example, going forward with index
                        // 100, margin 10 and b() at 150, the list jumps to item 110.
                        if (countRef.element >= 2 && index - state.c() > margin) {
                            listState.l(index - margin, 0, true)
                        }
                    } else {
                        if (countRef.element >= 2 && state.b() - index > margin) {
                            listState.l(margin + index, 0, true)
                        }
                    }
                }
            }
        }
        // Once f1_2.b reports the target reached, the list snaps to index with offset bound and
        // stops. If the target is only visible, l_2 is thrown carrying the item offset and the
        // current descriptor.
        if (f1_2.b(reverse, state, index, bound)) {
            (state.c as y.w_2).l(index, bound, true)
            runningRef.element = false
            scope.a()
        } else if (f1_2.c(state, index)) {
            val itemOffset = w_2.f(state, index)
            throw l_2(itemOffset, descriptor.element)
        }
        return Unit
    }
}
