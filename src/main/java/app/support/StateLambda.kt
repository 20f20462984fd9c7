/*
 * Implements a one-argument function whose behaviour kind selects, with the four untyped fields
 * cast to that branch's inputs on every call. Kind 0 builds an x2.b0_2 session and stores it on
 * the state. Kinds 1, 3 and 4 run against an o.i_2 scope passed as the argument. Kind 2 advances a
 * list of animations from a frame time, and any other kind sums measured sizes for a list. The
 * fields never change, but the holders and counters they point to are written in place, so results
 * carry over between calls.
 */
package app.support

import kotlinx.coroutines.CoroutineScope

class StateLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    /**
     * Fixes kind to 5, so invoke takes its final else branch, with these arguments placed in the
     * first, second, third and fourth fields.
     */
    constructor(
        heights: ArrayList<*>?,
        count: kotlin.jvm.internal.v_2,
        items: List<*>,
        ignored: Int,
        state: z.o_2
    ) : this(heights, count, items, state, 5)

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val state = first as d0.z0_2
                val inputService = second as x2.y_2
                val fieldValue = third as x2.x_2
                val imeOptions = fourth as x2.j_2
                // Nothing is created when state.b() is false, but d0.f0_2() is still returned
                // either way.
                if (state.b()) {
                    val processor = state.d
                    val onValueChange = state.v
                    val onImeAction = state.w
                    // The holder is handed to the callback before the session exists and is filled
                    // only after platformService.h returns, so the callback reaches the session
                    // through it.
                    val sessionRef = kotlin.jvm.internal.x_2(0)
                    val callback = a4.z0_2(processor, onValueChange, sessionRef, 9)
                    val platformService = inputService.a
                    platformService.h(fieldValue, imeOptions, callback, onImeAction)
                    val session = x2.b0_2(inputService, platformService)
                    // The same session object ends up in inputService.b, in sessionRef and in
                    // state.e.
                    inputService.b.set(session)
                    sessionRef.m = session
                    state.e = session
                }
                d0.f0_2()
            }

            1 -> {
                val animatable = first as o.c_2
                val endState = second as o.k_2
                val block = third as ((Any?) -> Any?)?
                val clampedRef = fourth as kotlin.jvm.internal.t
                val animationScope = arg as o.i_2
                o.d_2.o(animationScope, animatable.c)
                val valueState = animationScope.e
                // o.c_2.a gives the value to compare; when it equals the current value, only block
                // runs and the animation is left going.
                val clamped = o.c_2.a(animatable, valueState.value)
                if (clamped != valueState.value) {
                    // The value left the bounds: pin it and stop the animation.
                    animatable.c.n.value = clamped
                    endState.n.value = clamped
                    if (block != null) {
                        block.invoke(animatable)
                    }
                    animationScope.a()
                    // clampedRef lets the caller see, after the animation returns, that it ended
                    // on a clamped value.
                    clampedRef.m = true
                } else if (block != null) {
                    block.invoke(animatable)
                }
                Unit
            }

            2 -> {
                val pendingTime = first as r0.a1_2
                val transition = second as o.c0_2
                val durationScale = third as kotlin.jvm.internal.u_2
                val scope = fourth as CoroutineScope
                val frameTime = arg as Long
                val pending = pendingTime.value as r0.p2_2?
                val startTime = if (pending != null) (pending.value as Number).toLong() else frameTime
                val animations = transition.a
                // Long.MIN_VALUE means no start time is recorded yet. A change in the scale read
                // from the coroutine context also forces a restart, because dividing the time
                // already elapsed by a new scale would shift every play time.
                if (transition.c == Long.MIN_VALUE || durationScale.m != o.d_2.j(scope.coroutineContext)) {
                    // Restart all animations from this frame.
                    transition.c = frameTime
                    val content = animations.m
                    val size = animations.o
                    for (index in 0 until size) {
                        (content[index] as o.a0_2).r = true
                    }
                    durationScale.m = o.d_2.j(scope.coroutineContext)
                }
                val scale = durationScale.m
                if (scale == 0.0f) {
                    // Animations are disabled: jump straight to the target values.
                    val content = animations.m
                    val size = animations.o
                    for (index in 0 until size) {
                        val animation = content[index] as o.a0_2
                        animation.o_3.value = animation.p.c
                        // Setting r here means each unfinished animation restarts its own clock
                        // from the first frame where the scale is non-zero again.
                        animation.r = true
                    }
                } else {
                    // Elapsed time is divided by the scale; for example, a startTime 1000 after
                    // transition.c gives playTime 500 at scale 2.0 and 2000 at scale 0.5.
                    val playTime = ((startTime - transition.c) / scale).toLong()
                    val content = animations.m
                    val size = animations.o
                    var allFinished = true
                    for (index in 0 until size) {
                        val animation = content[index] as o.a0_2
                        if (!animation.q) {
                            animation.t.b.value = false
                            // A restarted animation takes the current play time as its zero, so
                            // its elapsed time begins at 0.
                            if (animation.r) {
                                animation.r = false
                                animation.s = playTime
                            }
                            val elapsed = playTime - animation.s
                            animation.o_3.value = animation.p.g(elapsed)
                            animation.q = k9.m_2.b(animation.p, elapsed)
                        }
                        // Finished animations are skipped above but still checked here, so
                        // transition.d stays true while any animation has q false.
                        if (!animation.q) {
                            allFinished = false
                        }
                    }
                    transition.d.value = !allFinished
                }
                Unit
            }

            3 -> {
                val previous = first as kotlin.jvm.internal.u_2
                val scrollScope = second as s.a2_2
                val velocity = third as kotlin.jvm.internal.u_2
                val animationScope = arg as o.i_2
                // The scope holds absolute values, so the step is the difference from the last
                // value seen; values 30 and then 42 give a delta of 12.
                val delta = (animationScope.e.value as Number).toFloat() - previous.m
                val consumed = scrollScope.a(delta)
                previous.m = (animationScope.e.value as Number).toFloat()
                velocity.m = ((animationScope.a.o as (Any?) -> Any?).invoke(animationScope.f) as Number).toFloat()
                // Stops when more than half a unit of the step went unconsumed; a delta of 10 with
                // 9.2 consumed leaves 0.8 and ends the animation, while 9.6 consumed leaves 0.4
                // and lets it continue.
                if (Math.abs(delta - consumed) > 0.5f) {
                    animationScope.a()
                }
                Unit
            }

            4 -> {
                val previous = first as kotlin.jvm.internal.u_2
                val scrollingLogic = second as s.d1_2
                val scrollScope = third as s.c2_2
                val shouldStop = fourth as com.nordavex.nerdypopcorn.externalplayback.PlaybackCallback
                val animationScope = arg as o.i_2
                val delta = (animationScope.e.value as Number).toFloat() - previous.m
                // previous.m advances only inside this branch; when s.e1_2.a(delta) is true, no
                // scroll happens and previous.m stays unchanged.
                if (!s.e1_2.a(delta)) {
                    if (!s.e1_2.a(delta - scrollingLogic.H(scrollScope, delta))) {
                        // Part of the delta was not consumed, so stop scrolling.
                        animationScope.a()
                        return Unit
                    }
                    previous.m += delta
                }
                // The fourth field is called with the running total, and a true result ends the
                // animation even when the scroll consumed everything.
                if (shouldStop.invoke(previous.m) as Boolean) {
                    animationScope.a()
                }
                Unit
            }

            else -> {
                val heights = first as MutableList<Any?>?
                val count = second as kotlin.jvm.internal.v_2
                val items = third as List<*>
                val state = fourth as z.o_2
                val measureScope = arg as a0.u1_2
                val placeables = measureScope.e
                // A null e counts as zero placeables, so total stays 0 and a 0 is still appended.
                val placeableCount = if (placeables != null) placeables.a() else 0
                var total = 0
                for (index in 0 until placeableCount) {
                    val orientation = state.q
                    val vertical = s.g1_2.Vertical
                    var packedSize = 0L
                    val dimension: Long
                    // Each packed Long holds two 32-bit values. Vertical takes the low half and
                    // any other orientation takes the high half, so 0x0000000A00000014 gives 20
                    // vertically and 10 otherwise.
                    if (orientation == vertical) {
                        val current = measureScope.e
                        if (current != null) {
                            packedSize = current.b(index)
                        }
                        dimension = 0xffffffffL and packedSize
                    } else {
                        val current = measureScope.e
                        if (current != null) {
                            packedSize = current.b(index)
                        }
                        dimension = packedSize shr 32
                    }
                    total += dimension.toInt()
                }
                if (heights != null) {
                    heights.add(Integer.valueOf(total))
                }
                // count grows by one per call until it equals items.size, then stays there.
                if (count.m != items.size) {
                    count.m++
                }
                Unit
            }
        }
    }
}
