/*
 * Packs many suspend lambda bodies into one SuspendLambda subclass, and caseIndex picks which body
 * runs. A call goes through invoke, then create, which builds a fresh instance carrying receiver,
 * payload and caseIndex, then invokeSuspend with a success Unit result. Later resumptions re-enter
 * invokeSuspend with the result of the call that suspended. Each body is a state machine: it
 * writes resumeState before each suspending call and branches on it when it is entered again, so a
 * missing label write sends a resume into the wrong branch. Values a body still needs after a
 * suspension are parked in the mutable receiver field, because locals are lost once
 * COROUTINE_SUSPENDED is returned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import app.coroutine.a0_2
import app.coroutine.d_2
import app.coroutine.e1_2
import app.coroutine.f1_2
import app.coroutine.g0_2
import app.coroutine.j0_2
import app.coroutine.m_2
import app.coroutine.p_2
import app.coroutine.u0_2
import app.coroutine.v0_2
import app.coroutine.w0_2
import app.coroutine.x0_2
import android.view.View
import android.view.textclassifier.TextClassifier
import i2.b2_2
import i2.c3_2
import i2.g2_2
import i2.v1_2
import i2.w1_2
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import r0.a2_2
import s.e2_2
import s.j1_2
import s.o2_2
import s.x1_2

/**
 * Message of the IllegalStateException that each body throws when invokeSuspend meets a
 * resumeState value that the selected body has no branch for.
 */
private const val RESUME_BEFORE_INVOKE = "call to 'resume' before 'invoke' with coroutine"

/**
 * Several suspend lambdas sharing one class: [caseIndex] selects the body and
 * [resumeState] is the label of that body's state machine.
 */
class DefaultActionStub(
    @JvmField var receiver: Any?,
    @JvmField val payload: Any?,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Label of the running body's state machine. It is 0 on every instance that create builds, is
     * set just before each suspending call, and is read on the next invokeSuspend to pick the
     * branch that consumes the resumed result; invoke always runs a fresh copy, never the instance
     * it was called on.
     */
    @JvmField
    var resumeState: Int = 0

    /**
     * Leaves receiver null. create uses this form and then assigns receiver for the bodies that
     * take the invoke argument, or leaves it null for body 4, which fills receiver itself across
     * suspensions.
     */
    constructor(payload: Any?, completion: Continuation<Any?>?, caseIndex: Int) :
        this(null, payload, completion, caseIndex)

    /**
     * Preset for body 2: the block becomes the receiver and the d_2 value the payload, so running
     * it calls the block with that value's b field.
     */
    constructor(block: Function2<Any?, Any?, Any?>, data: d_2, completion: Continuation<Any?>?) :
        this(block, data, completion, 2)

    /**
     * Preset for body 18: a possibly null classifier as receiver and the block as payload; with a
     * null classifier the body returns null without calling the block.
     */
    constructor(classifier: TextClassifier?, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>?) :
        this(classifier, block, completion, 18)

    /**
     * Returns a fresh instance, so every invoke starts at resumeState 0 with its own receiver.
     * Example: caseIndex 9 with value scope gives a copy whose receiver is scope; caseIndex 6
     * copies the stored receiver and ignores value; caseIndex 4 starts with a null receiver; a
     * caseIndex of 29 or more, or below 0, maps to body 29, the else branch of invokeSuspend, with
     * value as receiver.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The unchecked cast lets the copy pass the caller's continuation as its completion.
        val continuation = completion as Continuation<Any?>
        return when (caseIndex) {
            // these bodies take the invoke argument as their receiver
            0, 3, 5, 9, 11, 14, 23, 25, 28 -> DefaultActionStub(payload, continuation, caseIndex).also { it.receiver = value }
            // Body 4 takes no invoke argument: it reads everything from payload and uses receiver
            // only to hold its block across a suspension, so the copy starts with it null.
            4 -> DefaultActionStub(payload, continuation, 4)
            in 1..27 -> DefaultActionStub(receiver, payload, continuation, caseIndex)
            else -> DefaultActionStub(payload, continuation, 29).also { it.receiver = value }
        }
    }

    /**
     * Runs the body on a fresh copy with a success Unit result, which each body consumes through
     * getOrThrow at label 0; p2 must be the caller's continuation. For bodies 11, 12, 16 and 17,
     * and for any caseIndex outside 0..28, the caller sees COROUTINE_SUSPENDED whatever the first
     * step returned. For the rest, the body's first return value is passed through, whether that
     * is the suspension marker or the final result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val outcome = (create(p1, p2 as Continuation<*>) as DefaultActionStub).invokeSuspend(Result.success(Unit))
        return when (caseIndex) {
            // these bodies never complete normally
            11, 12, 16, 17 -> COROUTINE_SUSPENDED
            in 0..28 -> outcome
            else -> COROUTINE_SUSPENDED
        }
    }

    /**
     * Dispatches on caseIndex, then on resumeState. At label 0 the result is the Unit from invoke;
     * at later labels it is the outcome of the call that suspended. getOrThrow rethrows that
     * call's failure inside the body, so try blocks around it also run their cleanup for failures
     * that arrive on resume.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseIndex) {
            // Body 0: hands the payload list and the receiver target to a8.e0_2.f and returns Unit
            // once that call completes, whether it finishes at once or after a resume.
            0 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val target = receiver as m_2
                        val items = payload as List<*>
                        resumeState = 1
                        if (a8.e0_2.f(items, target, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 1 branches on the current value of store.s.A(). A d_2 value goes straight to
            // store.h().b with a g0_2 built from the message. A u0_2 rethrows its stored b, and
            // w0_2 or any other unmatched kind ends in an exception. An x0_2 or f1_2 passes only
            // when it is the very object in message.c; then j0_2.e(store) runs first, before the
            // same store.h().b call at label 3.
            1 -> {
                val message = payload as v0_2
                val store = receiver as j0_2
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val state: e1_2 = store.s.A()
                        if (state is d_2) {
                            resumeState = 1
                            // Returns the call's value directly: if the call finishes without
                            // suspending, invoke sees the final result; if it suspends, the resume
                            // at label 1 returns what was delivered.
                            return store.h().b(g0_2(store, message.d, message.a as Function2<Any?, Any?, Any?>, null), this)
                        }
                        if (state !is x0_2 && state !is f1_2) {
                            if (state is u0_2) {
                                throw state.b
                            }
                            if (state is w0_2) {
                                throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                            }
                            throw cd.h_2(0)
                        }
                        // Identity comparison, not equals: a state that is equal in value but is
                        // another instance still throws its b.
                        if (state !== message.c) {
                            throw (state as x0_2).b
                        }
                        resumeState = 2
                        if (j0_2.e(store, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Labels 1 and 3 both follow a final store.h().b call, so both return what
                    // that call delivered.
                    1, 3 -> return result.getOrThrow()
                    2 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                // Reached straight from label 0 when j0_2.e completed at once, or from label 2
                // after it resumed; either way the final call runs once.
                resumeState = 3
                return store.h().b(g0_2(store, message.d, message.a as Function2<Any?, Any?, Any?>, null), this)
            }
            // Body 2: passes the b field of the payload to the receiver block and returns the
            // block's value, either at once or at label 1.
            2 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val block = receiver as Function2<Any?, Any?, Any?>
                        val data = (payload as d_2).b
                        resumeState = 1
                        return block.invoke(data, this)
                    }
                    1 -> return result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
            }
            // Body 3: here the receiver is the message and the payload is the store, the reverse
            // of body 1; it runs j0_2.c(store, message) and returns Unit when that completes.
            3 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val message = receiver as v0_2
                        val store = payload as j0_2
                        resumeState = 1
                        if (j0_2.c(store, message, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 4 drains the channel in owner.o while the AtomicInteger in owner.p.n counts
            // pending work. Each pass receives one element, runs owner.n's block on it and
            // decrements the counter, and the body ends when a decrement reaches 0. Example: a
            // count of 2 gives two passes, 2 to 1 and then 1 to 0, and returns Unit; a count of 0
            // or less at the start fails the check before any element is taken.
            4 -> {
                val owner = payload as j8.i_2
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        // Precondition: at least one pending item must be counted before draining
                        // starts.
                        if (((owner.p as a3.i_2).n as AtomicInteger).get() <= 0) {
                            throw IllegalStateException("Check failed.")
                        }
                    }
                    // Resumed from channel.h with the element as the result. The block was parked
                    // in receiver because locals are gone after a suspension, and receiver is
                    // cleared before the block runs, matching the path inside the loop.
                    1 -> {
                        val block = receiver as Function2<Any?, Any?, Any?>
                        val element = result.getOrThrow()
                        receiver = null
                        resumeState = 2
                        if (block.invoke(element, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        // Same counter step as the loop's while condition: reaching 0 here ends
                        // the body, and any other value falls into the loop for the next element.
                        if (((owner.p as a3.i_2).n as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }
                    // Resumed after the block suspended; the element is already handled, so only
                    // the decrement remains.
                    2 -> {
                        result.getOrThrow()
                        if (((owner.p as a3.i_2).n as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                // handle queued elements until the pending count drops to zero
                do {
                    // Called with the context from owner.m on each pass, before any element is
                    // received.
                    ub.a0_2.n((owner.m as ub.y_2).m())
                    val block = owner.n as Function2<Any?, Any?, Any?>
                    val channel = owner.o as wb.h_2
                    // The block is stored in receiver before the possible suspension on channel.h,
                    // so that label 1 can call it with the received element.
                    receiver = block
                    resumeState = 1
                    val element = channel.h(this)
                    if (element === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    receiver = null
                    resumeState = 2
                    if (block.invoke(element, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                } while (((owner.p as a3.i_2).n as AtomicInteger).decrementAndGet() != 0)
                return Unit
            }
            // Body 5: calls the payload block with the receiver as its argument and returns Unit,
            // dropping whatever the block produced.
            5 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val scope = receiver
                        val block = payload as Function2<Any?, Any?, Any?>
                        resumeState = 1
                        if (block.invoke(scope, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 6: passes the receiver source and the payload action to o4.h_2.b and returns
            // Unit once that completes.
            6 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val source = receiver as b0.j_2
                        val action = payload as b0.g_2
                        resumeState = 1
                        if (o4.h_2.b(source, action, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 7: wraps the payload state in d0.b0_2(state, 1), builds a j7.b_2 around the
            // target with mode o2_2.a, and waits on it through ub.a0_2.l; the outcome is
            // discarded.
            7 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val target = receiver as b2.b0_2
                        val state = payload as o0.x0_2
                        val handler = d0.b0_2(state, 1)
                        resumeState = 1
                        val mode: s.k0_2 = o2_2.a
                        val outcome = ub.a0_2.l(j7.b_2(target, null, null, mode, handler, null), this)
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 8: waits 1000 ms through ub.a0_2.m. The log line and the f8.b_2(7) sent through
            // the payload's p happen only after the wait completes; if the resume carries a
            // failure, getOrThrow rethrows it and neither happens.
            8 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        resumeState = 1
                        if (ub.a0_2.m(1000L, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                a8.v_2.e()
                    .a(f8.n_2.a,
                        "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms")
                (payload as wb.t).p(f8.b_2(7))
                return Unit
            }
            // Body 9: registers a listener with the controller's tracker under the lock tracker.c,
            // then passes the scope and an onClose action to b8.t.j, returning Unit when that call
            // completes.
            9 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val scope = receiver as wb.u_2
                        val controller = payload as g8.b_2
                        val listener = g8.a_2(controller, scope)
                        val tracker = controller.a
                        synchronized(tracker.c) {
                            // add returns false for a listener already in the set, so a duplicate
                            // gets no immediate callback and does not restart tracking.
                            if (tracker.d.add(listener)) {
                                // the first listener starts tracking
                                if (tracker.d.size == 1) {
                                    // tracker.e caches the current state. It is read from
                                    // tracker.a() only when the set grows from empty to one
                                    // member, and later listeners receive that cached value.
                                    tracker.e = tracker.a()
                                    a8.v_2.e()
                                        .a(h8.g_2.a,
                                            tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                                    // tracker.c() runs after e is assigned, so the initial value
                                    // is already in place when it is called.
                                    tracker.c()
                                }
                                // Each newly added listener is sent the cached state at once,
                                // while the lock is still held.
                                listener.a(tracker.e)
                            }
                        }
                        // onClose is built from the same controller and listener, so it refers to
                        // the listener added above.
                        val onClose = b2.d_2(2, payload as g8.b_2, listener)
                        resumeState = 1
                        if (b8.t.j(scope, onClose, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 10: wraps the payload in a2.b_2(6, ...) and passes it, with the receiver
            // source, to o4.h_2.b; this is the same call as body 6 with a different action.
            10 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val source = receiver as h3.n_2
                        val action = a2.b_2(6, payload as n1.c_2)
                        resumeState = 1
                        if (o4.h_2.b(source, action, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 11 suspends on a ub.k_2 built from this continuation. t() runs on it first,
            // then the session state is updated and its b reference set to an x2.b0_2. After that,
            // v registers b2.d0_2 for owner and session before r() decides whether to suspend.
            // After completion or resume it throws cd.h_2(0), so it never returns a value.
            11 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val owner = receiver as w1_2
                        val session = payload as i2.o0_2
                        // Keeps owner in receiver across the suspension.
                        receiver = owner
                        resumeState = 1
                        val continuation = ub.k_2(1, vc.l_2.x(this))
                        continuation.t()
                        val state = session.n
                        val holder = state.a
                        holder.b()
                        state.b.set(x2.b0_2(state, holder))
                        continuation.v(b2.d0_2(6, owner, session))
                        // If r() returns a value instead of suspending, control reaches the throw
                        // below, just as it does after a resume.
                        if (continuation.r() === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                throw cd.h_2(0)
            }
            // Body 12: collects the receiver flow with an a0_2(1, ...) collector built on the
            // payload; when collection ends, at once or at label 1, it throws cd.h_2(0).
            12 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val flow: xb.f_2 = receiver as xb.b1_2
                        val collector = a0_2(1, payload as b2_2)
                        resumeState = 1
                        if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                throw cd.h_2(0)
            }
            // Body 13: waits on xb.k_2.l over recomposer.u with a p_2(2, 1, null) argument. On
            // every way out it clears the view tag with id 2131230765 when c3_2.a(view) returns
            // this recomposer: a failure of the first call, a failure delivered on resume, or a
            // normal end.
            13 -> {
                val recomposer = receiver as a2_2
                val view = payload as View
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            resumeState = 1
                            val outcome = xb.k_2.l(recomposer.u, p_2(2, 1, null), this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (e: Throwable) {
                            if (c3_2.a(view) === recomposer) {
                                view.setTag(2131230765, null)
                            }
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            result.getOrThrow()
                        } catch (e: Throwable) {
                            if (c3_2.a(view) === recomposer) {
                                view.setTag(2131230765, null)
                            }
                            throw e
                        }
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                // clear the view's tag only if it still points at this recomposer
                if (c3_2.a(view) === recomposer) {
                    view.setTag(2131230765, null)
                }
                return Unit
            }
            // Body 14 loops while ub.a0_2.x(scope) holds. Each pass waits on the frame clock from
            // r0.r_2.u(context) with i3.d_2.p, then compares the popup's anchor position with the
            // previous one kept in popup.O. The scope is parked in receiver across each frame
            // wait.
            14 -> {
                val scope: ub.y_2
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        scope = receiver as ub.y_2
                    }
                    // The resume at label 1 performs the post-frame check from the loop body
                    // before the loop is entered again, because the loop's own check was skipped
                    // when the wait suspended.
                    1 -> {
                        scope = receiver as ub.y_2
                        result.getOrThrow()
                        val popup = payload as i3.z_2
                        val location = popup.O
                        if (popup.isAttachedToWindow) {
                            // popup.O is overwritten in place by getLocationOnScreen, so the old
                            // coordinates are copied first. Example: stored (100, 200) and new
                            // (100, 210) differ in y, so popup.p() runs; equal pairs leave the
                            // popup untouched.
                            val oldX = location[0]
                            val oldY = location[1]
                            popup.y.getLocationOnScreen(location)
                            if (oldX != location[0] || oldY != location[1]) {
                                popup.p()
                            }
                        }
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                // on every frame, update the popup when its anchor moved on screen
                while (ub.a0_2.x(scope)) {
                    val frameCallback = i3.d_2.p
                    receiver = scope
                    resumeState = 1
                    // A context holding a v1_2.m element makes this throw ClassCastException
                    // before the frame wait.
                    if (context.get(v1_2.m) != null) {
                        throw ClassCastException()
                    }
                    if (r0.r_2.u(context).b(frameCallback, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    val popup = payload as i3.z_2
                    val location = popup.O
                    // A detached popup is skipped for this frame without reading its location, so
                    // popup.O keeps its last value.
                    if (!popup.isAttachedToWindow) {
                        continue
                    }
                    val oldX = location[0]
                    val oldY = location[1]
                    popup.y.getLocationOnScreen(location)
                    if (oldX == location[0] && oldY == location[1]) {
                        continue
                    }
                    popup.p()
                }
                return Unit
            }
            // Body 15: waits on the frame clock of this context with f1.a_2 around an m0.r_2(25)
            // predicate, then asks the receiver for i(). A null result ends the body with Unit.
            // Otherwise it starts collecting that state with an a0_2(2, ...) collector and always
            // reports COROUTINE_SUSPENDED; a later resume at label 2 throws cd.h_2(0).
            15 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val predicate = m0.r_2(25)
                        resumeState = 1
                        if (r0.r_2.u(context).b(f1.a_2(predicate, 1), this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    2 -> {
                        result.getOrThrow()
                        throw cd.h_2(0)
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                val state = (receiver as m0.b_2).i()
                if (state != null) {
                    val collector = a0_2(2, payload as m0.k_2)
                    resumeState = 2
                    // The return value of j is not inspected; the body reports suspension in every
                    // case.
                    xb.s0_2.j(state as xb.s0_2, collector, this)
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            // Body 16 first waits for the receiver job through ub.a0_2.k when one is present. It
            // then sets cursor.c in 500 ms steps. If cursor.a is false, it sets 1.0 and suspends
            // through ub.a0_2.g at label 2, whose resume throws. Otherwise the sequence runs 1.0,
            // wait, 0.0, wait, 1.0 and so on until a failure arrives, and the catch then sets 0.0
            // before rethrowing.
            16 -> {
                val cursor = payload as m0.g_2
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val job = receiver as ub.d1_2?
                        if (job != null) {
                            resumeState = 1
                            if (ub.a0_2.k(job, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> result.getOrThrow()
                    // Labels 2 to 4 are handled inside the try below, so their failures also pass
                    // through the reset to 0.0.
                    2, 3, 4 -> {}
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                try {
                    when (resumeState) {
                        2 -> {
                            result.getOrThrow()
                            throw cd.h_2(0)
                        }
                        3 -> result.getOrThrow()
                        // Resumed after the wait that followed 0.0; it sets 1.0 and starts the
                        // next 500 ms wait at label 3.
                        4 -> {
                            result.getOrThrow()
                            cursor.c.h(1.0f)
                            resumeState = 3
                            if (ub.a0_2.m(500L, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        else -> {
                            cursor.c.h(1.0f)
                            if (!cursor.a) {
                                resumeState = 2
                                ub.a0_2.g(this)
                                return COROUTINE_SUSPENDED
                            }
                            resumeState = 3
                            if (ub.a0_2.m(500L, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    // alternate between 0 and 1 every 500 ms
                    do {
                        cursor.c.h(0.0f)
                        resumeState = 4
                        if (ub.a0_2.m(500L, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        cursor.c.h(1.0f)
                        resumeState = 3
                    } while (ub.a0_2.m(500L, this) !== COROUTINE_SUSPENDED)
                    // Reached when the 500 ms wait in the loop condition suspends; its resume
                    // returns at label 3 and enters the loop again at 0.0.
                    return COROUTINE_SUSPENDED
                } catch (e: Throwable) {
                    // Runs for any throwable, including failures delivered by a resume, so
                    // cursor.c is left at 0.0.
                    cursor.c.h(0.0f)
                    throw e
                }
            }
            // Body 17: calls g2_2.a with owner and lifecycleOwner and reports suspension without
            // looking at the return value; a resume at label 1 throws cd.h_2(0).
            17 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val owner = receiver as m0.m_2
                        val lifecycleOwner = payload as androidx.lifecycle.g0_2
                        resumeState = 1
                        g2_2.a(owner, lifecycleOwner, this)
                        return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        result.getOrThrow()
                        throw cd.h_2(0)
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
            }
            // Body 18: with a non-null classifier it returns the block's value for it, either at
            // once or at label 1; a null classifier yields null at once.
            18 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val classifier = receiver as TextClassifier?
                        if (classifier != null) {
                            val block = payload as Function2<Any?, Any?, Any?>
                            resumeState = 1
                            return block.invoke(classifier, this)
                        }
                        return null
                    }
                    1 -> return result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
            }
            // Body 19: calls animatable.b with 0 minus the animatable's current b value. After
            // that call completes, it sets sheet.c.n_3 to false and only then runs the payload
            // Runnable. A failure from the call skips both steps.
            19 -> {
                val sheet = receiver as o2.d_2
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val animatable = sheet.f
                        resumeState = 1
                        val outcome = animatable.b(0.0f - animatable.b, this)
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                (sheet.c.n_3 as r0.j1_2).setValue(false)
                (payload as Runnable).run()
                return Unit
            }
            // Body 20: passes a u.d_2 interaction to the receiver's a and returns Unit once it
            // completes; body 21 does the same with a u.e_2.
            20 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val target = receiver as u.g_2
                        val interaction = payload as u.d_2
                        resumeState = 1
                        if (target.a(interaction, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            21 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val target = receiver as u.g_2
                        val interaction = payload as u.e_2
                        resumeState = 1
                        if (target.a(interaction, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 22: waits on the receiver job through job.i when one is present, then calls
            // ub.a0_2.F with q.h0_2.m and an a0.a1_2(state, null, 9); label 2 is the resume of
            // that call and returns Unit.
            22 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val job = receiver as ub.d1_2?
                        if (job != null) {
                            resumeState = 1
                            if (job.i(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> result.getOrThrow()
                    2 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                val state = payload as q.g1_2
                resumeState = 2
                val outcome = ub.a0_2.F(q.h0_2.m, a0.a1_2(state, null, 9), this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            // Body 23 takes events from channel node.g while ub.a0_2.w(scope.m()) holds. It passes
            // each event to s.d1_2.F with node.b and the two values Q gives for s.e1_2.a and
            // s.e1_2.b. node.h is set to null on every exit: the end of the loop, a failure
            // delivered on resume, or any throw inside the loop.
            23 -> {
                val node = payload as s.d1_2
                val scope: ub.y_2
                var event: Any? = null
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        scope = receiver as ub.y_2
                    }
                    1, 2 -> {
                        scope = receiver as ub.y_2
                        try {
                            event = result.getOrThrow()
                        } catch (e: Throwable) {
                            node.h = null
                            throw e
                        }
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                try {
                    // a resume in state 1 already carries the next event
                    var fetch = resumeState != 1
                    while (true) {
                        if (fetch) {
                            if (!ub.a0_2.w(scope.m())) {
                                break
                            }
                            val channel = node.g
                            receiver = scope
                            resumeState = 1
                            event = channel.h(this)
                            if (event === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                        // From the second pass on, every iteration fetches; after a resume at
                        // label 2 the result of F sits in event but is replaced by the next
                        // receive.
                        fetch = true
                        val drag = event as s.z0_2
                        // Both Q values are read again for every event rather than once per body.
                        val first = (node.d as e3.c_2).Q(s.e1_2.a)
                        val second = (node.d as e3.c_2).Q(s.e1_2.b)
                        val handler = node.b as e2_2
                        receiver = scope
                        resumeState = 2
                        if (s.d1_2.F(node, handler, drag, first, second, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                } catch (e: Throwable) {
                    node.h = null
                    throw e
                }
                node.h = null
                return Unit
            }
            // Body 24: casts the receiver's b to e2_2 and calls its f with priority UserInput and
            // the payload block, returning Unit once it completes.
            24 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val handler = (receiver as c7.n_2).b as e2_2
                        val priority = q.h1_2.UserInput
                        val block = payload as Function2<Any?, Any?, Any?>
                        resumeState = 1
                        if (handler.f(priority, block, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 25 starts a job with ub.a0_2.y on the receiver scope, receives one element from
            // the payload channel and returns it. The job is parked in receiver while the receive
            // suspends. job.c(null) runs on every exit: after the element arrives, on a failure of
            // the receive, and on a failure delivered on resume.
            25 -> {
                val job: ub.d1_2
                var element: Any? = null
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        job = ub.a0_2.y(receiver as ub.y_2, null, null, a0.a1_2(2, null), 3)
                        try {
                            val channel: wb.w_2 = payload as wb.l_2
                            receiver = job
                            resumeState = 1
                            element = channel.h(this)
                            if (element === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (e: Throwable) {
                            job.c(null)
                            throw e
                        }
                    }
                    1 -> {
                        job = receiver as ub.d1_2
                        try {
                            element = result.getOrThrow()
                        } catch (e: Throwable) {
                            job.c(null)
                            throw e
                        }
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                job.c(null)
                return element
            }
            // Body 26 passes the delta to state.b with false, negating it when delta.b is true.
            // Example: delta.a packs x = 3.0 and y = -2.0 and delta.b is true, so the offset packs
            // x = -3.0 and y = 2.0; with delta.b false the same values are repacked unchanged.
            26 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val delta = receiver as s.u_2
                        val sign = if (delta.b) {
                            -1.0f
                        } else {
                            1.0f
                        }
                        val state = (payload as x1_2).Z
                        val packed = delta.a
                        // both components are packed as float bits in one long
                        val x = java.lang.Float.intBitsToFloat((packed shr 32).toInt()) * sign
                        // The low 32 bits hold y, so the mask drops x before the conversion.
                        val y = java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt()) * sign
                        // The mask stops a negative y pattern from sign-extending over x: -2.0f
                        // has bits 0xC0000000, which as a Long would become 0xFFFFFFFFC0000000
                        // without it.
                        val offset = (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or
                            (0xffffffffL and java.lang.Float.floatToRawIntBits(y).toLong())
                        resumeState = 1
                        if (state.b(offset, false, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            // Body 27: waits for the receiver job through job.i, then calls the payload's d; label
            // 2 is the resume of d and returns Unit.
            27 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val job = receiver as ub.d1_2
                        resumeState = 1
                        if (job.i(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    2 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                val target = payload as j1_2
                resumeState = 2
                if (target.d(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            // Body 28: collects the payload flow into an a0_2(3, scope) collector built on the
            // receiver scope and returns Unit when collection ends.
            28 -> {
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val scope = receiver as wb.u_2
                        val flow = payload as xb.f_2
                        val collector = a0_2(3, scope)
                        resumeState = 1
                        if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
                return Unit
            }
            else -> {
                // Body 29, reached for any caseIndex not matched above: collects the payload flow
                // with a d0.a1_2(8, counter, collector) forwarder, where counter starts at 0 and
                // collector is the receiver. It reports suspension whatever collect returns, and a
                // resume at label 1 throws cd.h_2(0).
                when (resumeState) {
                    0 -> {
                        result.getOrThrow()
                        val collector = receiver as xb.g_2
                        val counter = kotlin.jvm.internal.t(0)
                        val flow: xb.s0_2 = payload as yb.a0_2
                        val forwarder = d0.a1_2(8, counter, collector)
                        resumeState = 1
                        flow.collect(forwarder, this)
                        return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        result.getOrThrow()
                        throw cd.h_2(0)
                    }
                    else -> throw IllegalStateException(RESUME_BEFORE_INVOKE)
                }
            }
        }
    }
}
