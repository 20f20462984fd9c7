/*
 * Implements a three-argument function object whose behaviour is chosen by an integer kind fixed
 * at construction. The object holds one captured value, and each branch casts that value and the
 * three call arguments to the types it expects. Kinds 0, 1, 5 and 6 work against a Composer and
 * cache values in its slots. In each of those slots the value is read with S() and, when the slot
 * is empty or a change check returns true, rebuilt and written back with r0(). Kinds 2, 3 and the
 * fallback take a Throwable, kind 4 updates a packed text selection, and kind 7 forwards a layer
 * value.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import com.nordavex.nerdypopcorn.multiplaylist.ui.ChannelLibraryForwarders
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStats
import com.nordavex.nerdypopcorn.ui.settings.MultiChoiceEffectLambda
import i2.n1_2
import r0.ComposerImpl
import r0.Composer
import r0.MovableContent

/**
 * dispatchKind selects the branch in invoke, and captured must have the type that branch casts it
 * to, or the first call throws ClassCastException.
 */
class DispatchLambda(
    @JvmField val dispatchKind: Int,
    @JvmField val captured: Any?,
) : jb.f_2 {
    /**
     * Builds a kind-2 instance that captures only the mutex; the continuation argument is accepted
     * but not kept.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(mutex: dc.c_2, continuation: dc.b_2) : this(2, mutex)

    /**
     * Any dispatchKind outside 0 to 7 falls through to the last branch. Each branch casts its
     * arguments before doing any work, so an argument of the wrong type throws before any state
     * changes.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Compared by identity (===) with each slot read below; a match means nothing has been
        // stored in that slot yet, so the value is built and written back.
        val empty = r0.j_2.a
        return when (dispatchKind) {
            0 -> recomposeOverlayContent(captured as PlaybackRuntimeStats, p1 as w.s_2, p2 as Composer, p3 as Int)
            1 -> {
                val options = captured as MultiChoiceEffectLambda
                val modifier = p1 as h1.p_2
                val composer = (p2 as Composer) as ComposerImpl
                @Suppress("UNUSED_VARIABLE")
                val _unusedHash = p3 as Int

                // Opens a group with this key, paired with composer.q(false) just before the
                // branch returns its value.
                composer.g0(-102778667)
                // This slot has no change check, so the scope is created on the first pass and
                // reused on later ones.
                var coroutineScope = composer.S()
                if (coroutineScope === empty) {
                    coroutineScope = r0.r_2.o(composer)
                    composer.r0(coroutineScope)
                }
                coroutineScope = (coroutineScope as ub.y_2)

                var interactionCounter = composer.S()
                if (interactionCounter === empty) {
                    interactionCounter = r0.r_2.A(null)
                    composer.r0(interactionCounter)
                }
                interactionCounter = (interactionCounter as r0.a1_2)

                val currentOptions = r0.r_2.K(options, composer)
                // The result of composer.g(null), or an empty slot, alone decides whether a new
                // ChannelLibraryForwarders is built around interactionCounter.
                val wasPushedInComposition = composer.g(null)
                var loadingStarted = composer.S()
                if (wasPushedInComposition || loadingStarted === empty) {
                    loadingStarted = ChannelLibraryForwarders(interactionCounter, 10)
                    composer.r0(loadingStarted)
                }
                r0.r_2.e(null, loadingStarted as jb.c_2, composer)

                // Kotlin's infix or evaluates both sides, so all three change checks run on every
                // pass even when the first one already reports a change; using || would skip the
                // later calls.
                val captureChanged = composer.i(coroutineScope) or composer.g(null) or composer.g(currentOptions)
                var inputHandler = composer.S()
                if (captureChanged || inputHandler === empty) {
                    inputHandler = d0.u1_2(coroutineScope, interactionCounter, currentOptions)
                    composer.r0(inputHandler)
                }
                // The cached handler is passed on as the pointer input handler, and the value
                // built here is returned after the group closes.
                val enterReferenceScenePanel = b2.m0_2(
                    null,
                    null,
                    inputHandler as PointerInputEventHandler,
                    6,
                )
                composer.q(false)
                enterReferenceScenePanel
            }
            2 -> {
                val mutex = captured as dc.c_2
                @Suppress("UNUSED_VARIABLE")
                val cause = p1 as Throwable
                @Suppress("UNUSED_VARIABLE")
                val _unit = p2 as Unit
                @Suppress("UNUSED_VARIABLE")
                val _gContext = p3 as ab.g_2

                // The three arguments are only type-checked. The mutex's h entry is cleared first,
                // and then f(null) is called on it.
                dc.c_2.h.set(mutex, null)
                mutex.f(null)
            }
            3 -> {
                val waiter = captured as dc.h_2
                @Suppress("UNUSED_VARIABLE")
                val cause = p1 as Throwable
                @Suppress("UNUSED_VARIABLE")
                val _unit = p2 as Unit
                @Suppress("UNUSED_VARIABLE")
                val _gContext = p3 as ab.g_2

                // Apart from the casts, kind 3 only calls c() on the captured waiter.
                waiter.c()
            }
            4 -> {
                val inputManager = captured as m0.f_2
                val offsetValue = p1 as Int
                val anchorOrder = p2 as Int
                val isRtlLayout = p3 as Boolean
                var ignoreDirection = offsetValue
                var mappedAnchorOrder = anchorOrder
                // When the boolean argument is false, both offsets go through inputManager.I.b
                // before use; when it is true, they are used as given.
                if (!isRtlLayout) {
                    ignoreDirection = inputManager.I.b(offsetValue)
                }
                if (!isRtlLayout) {
                    mappedAnchorOrder = inputManager.I.b(anchorOrder)
                }
                // When G is false, the branch returns false without reading or changing the
                // selection.
                if (!inputManager.G) {
                    false
                } else {
                    // The current selection is packed as start in the high 32 bits and end in the low 32 bits.
                    val selectionPair = inputManager.D.b
                    // Example: with the stored value (3L shl 32) or 7L, offsets 3 and 7 match it,
                    // so nothing is sent and the result is false.
                    val isShiftAction = ignoreDirection == (selectionPair shr 32).toInt()
                        && mappedAnchorOrder == (selectionPair and 0xffffffffL).toInt()
                    if (isShiftAction) {
                        false
                    } else {
                        // Both ends must lie from 0 to the text length inclusive; for a length of
                        // 10, (2, 10) passes, while (-1, 4) and (2, 11) fail.
                        val validSelectionPositions = minOf(ignoreDirection, mappedAnchorOrder) >= 0
                            && maxOf(ignoreDirection, mappedAnchorOrder) <= inputManager.D.a.n.length
                        if (validSelectionPositions) {
                            // A non-empty range with the flag false calls J.h(true). An empty
                            // range, or any range with the flag true, resets J through t(false)
                            // and q(None).
                            if (!isRtlLayout && mappedAnchorOrder != ignoreDirection) {
                                inputManager.J.h(true)
                            } else {
                                inputManager.J.t(false)
                                inputManager.J.q(d0.n0_2.None)
                            }
                            // Only accepted positions reach this call, which passes E.v a new
                            // value built from D.a and the packed pair; the branch then returns
                            // true.
                            inputManager.E.v.invoke(x2.x_2(inputManager.D.a, s2.d0_2.b(ignoreDirection, mappedAnchorOrder), null))
                            true
                        } else {
                            // Out-of-range positions reset J in the same way, but send nothing and
                            // return false.
                            inputManager.J.t(false)
                            inputManager.J.q(d0.n0_2.None)
                            false
                        }
                    }
                }
            }
            5 -> {
                val scrollState = captured as o0.x0_2
                val composeModifier = p1 as h1.p_2
                val composer = (p2 as Composer) as ComposerImpl
                @Suppress("UNUSED_VARIABLE")
                val _changed = p3 as Int

                composer.g0(1980580247)
                val density = composer.a(n1_2.h) as e3.c_2
                // Created once, holding e3.l_2(0L), and passed to both callbacks below, so the
                // await block and the layout callback share the same holder.
                var scrollAwait = composer.S()
                if (scrollAwait === empty) {
                    scrollAwait = r0.r_2.A(e3.l_2(0L))
                    composer.r0(scrollAwait)
                }
                scrollAwait = (scrollAwait as r0.a1_2)

                // The await block is rebuilt only when composer.i(scrollState) returns true or the
                // slot is empty; otherwise the cached instance is reused.
                val wasPushedInComposition = composer.i(scrollState)
                val awaitBlock = composer.S()
                val awaitBlockImpl: jb.a_2 = if (wasPushedInComposition || awaitBlock === empty) {
                    d0.d2(8, scrollState, scrollAwait).also { composer.r0(it) }
                } else {
                    awaitBlock as jb.a_2
                }

                // The layout callback is rebuilt only when composer.g(density) returns true or its
                // slot is empty.
                val onGloballyPositioned = composer.g(density)
                var onGloballyPositionedImpl = composer.S()
                val layoutCallback = (if (onGloballyPositioned || onGloballyPositionedImpl === empty) {
                    onGloballyPositionedImpl = o0.a1_2(density, scrollAwait, 0)
                    composer.r0(onGloballyPositionedImpl)
                    onGloballyPositionedImpl
                } else {
                    onGloballyPositionedImpl
                }) as jb.c_2

                val composeModifierWithAwaitInput = b3.a_2(6, awaitBlockImpl, layoutCallback)
                // The await input and the layout callback are combined first and then appended to
                // the incoming modifier; the result is returned after the group closes.
                val buttonScale = h1.a_2.a(composeModifier, composeModifierWithAwaitInput)
                composer.q(false)
                buttonScale
            }
            6 -> {
                val title = captured as MovableContent<*>?
                val text = p1 as Any?
                val composer = (p2 as Composer) as ComposerImpl
                var changedFlags = p3 as Int

                // When neither bit of mask 6 is set, the change state of text is worked out here.
                // Bit 8 selects composer.i instead of composer.g, and the result adds 4 for
                // changed or 2 for unchanged.
                if (changedFlags and 6 == 0) {
                    changedFlags = changedFlags or if (changedFlags and 8 == 0) {
                        if (composer.g(text)) 4 else 2
                    } else {
                        if (composer.i(text)) 4 else 2
                    }
                }
                // Example: flags of 0 with unchanged text become 2, and 2 and 0b10011 gives 2, not
                // 0b10010, so this is true. Flags of 0b10010 passed in skip the step above and
                // give false.
                val shouldReplaceCurrentContent = changedFlags and 0b10011 != 0b10010
                // X decides using the lowest bit and this flag; when it returns false, a0() runs
                // instead of inserting the movable content.
                if (composer.X(changedFlags and 1, shouldReplaceCurrentContent)) {
                    @Suppress("UNCHECKED_CAST")
                    composer.I(title as MovableContent<Any?>, composer.l(), text, false)
                } else {
                    composer.a0()
                }
            }
            7 -> {
                val dispatcher = captured as d0.d1_2
                @Suppress("UNUSED_VARIABLE")
                val _sourceLayer = p1 as b2.w_2
                val destinationLayer = p2 as b2.w_2
                @Suppress("UNUSED_VARIABLE")
                val _gHost = p3 as n1.b_2

                // Only destinationLayer is used: its c value goes to dispatcher.n.d together with
                // o0.x_2.d, and the other two arguments are only type-checked.
                dispatcher.n.d(destinationLayer.c, o0.x_2.d)
                Unit
            }
            else -> {
                // Reached for every dispatchKind other than 0 to 7. p2 is not cast here, and the
                // Throwable from p1 is passed to the captured handler.
                @Suppress("UNUSED_VARIABLE")
                val _previousException = captured as a0.c0_2
                val context = p1 as Throwable
                @Suppress("UNUSED_VARIABLE")
                val _gContext = p3 as ab.g_2

                (captured as a0.c0_2).invoke(context)
                Unit
            }
        }
    }
}
