/*
 * Packs many unrelated one-argument callbacks into one function class: each instance holds a kind
 * number and one captured target, and invoke casts the target and argument to the types that kind
 * expects, then runs the matching branch. The branches share no state with each other; whatever
 * they read or change lives in the captured target or in the argument. Every branch casts without
 * checking, so a kind paired with the wrong target fails only when invoked, with a
 * ClassCastException. Any kind outside 0 to 28, negatives included, ignores the argument and calls
 * the target as a no-argument c.p_2, returning its result.
 */
package app.lambdas

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable

import app.lambdas.c2_2
import app.lambdas.d0_2
import app.lambdas.e0_2
import app.lambdas.e_2
import app.lambdas.t0_2

import com.nordavex.nerdypopcorn.data.EpgChannelMapping
import com.nordavex.nerdypopcorn.multiepg.MultiEpgFeedMappings
import com.nordavex.nerdypopcorn.multiepg.resolveChannelOwnership
import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsActions
import com.nordavex.nerdypopcorn.multiepg.ui.applySettingOption
import com.nordavex.nerdypopcorn.recording.RecordingOutputFactory
import com.nordavex.nerdypopcorn.ui.settings.SettingOption

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import r0.h2_2

/**
 * Single-argument function whose behaviour is selected by [kind]; [target] is the captured value.
 */
class DispatchingLambda(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {

    /**
     * The third argument is accepted and discarded, so the instance behaves exactly like one built
     * from kind and target alone.
     */
    constructor(kind: Int, target: Any?, arg2: Any?) : this(kind, target)

    /**
     * Kind 26: wraps the incoming cause, which may be null, in a CancellationException. Under the
     * lock on c, it either cancels the job held in d after passing ShuttingDown to u.j, or, when d
     * is null, stores the cancellation in e and passes ShutDown instead.
     */
    private fun shutdownRecomposer(arg: Any?): Any {
        val recomposer = target as r0.a2_2
        val cause = arg as Throwable?
        val cancellation = CancellationException("Recomposer effect job completed")
        // initCause accepts null here, and chaining keeps the original failure reachable from the
        // cancellation that is stored or delivered.
        cancellation.initCause(cause)
        // The null check on d and the state changes that follow form one step for any other code
        // that also synchronizes on c.
        synchronized(recomposer.c) {
            val runnerJob = recomposer.d
            if (runnerJob != null) {
                recomposer.u.j(null, r0.y1_2.ShuttingDown)
                runnerJob.c(cancellation)
                recomposer.r = null
                // On the cancelled job, y receives a w1_2 built from selector 1, the target and
                // the cause; what runs on completion is decided by w1_2.
                runnerJob.y(r0.w1_2(1, recomposer, cause))
            } else {
                recomposer.e = cancellation
                recomposer.u.j(null, r0.y1_2.ShutDown)
            }
        }
        return Unit
    }

    /**
     * Side-effect kinds return Unit. Filter kinds return whatever the filter answers, or true.
     * Scroll kinds return the delta as a Float. Wrapper kinds return a newly built object around
     * the target.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        val obj: Any? = this.target
        when (this.kind) {
            // Kinds 0, 1, 16 and 19 ignore arg and return a new d0_2 around the target, with
            // selectors 0, 2, 10 and 11 respectively.
            0 -> return d0_2(0, obj as e0_2)
            1 -> return d0_2(2, obj as t0_2)
            2 -> {
                // A null filter accepts everything: the branch answers true without looking at
                // arg.
                val filter = obj as e1.g_2?
                return if (filter != null) filter.a(arg) else true
            }
            3 -> {
                // Each visited node's A value is appended to the list held in the ObjectRef. On
                // the first visit the element is null, so a one-element list is created through
                // j8.f_2.T. Returning SkipSubtreeAndContinueTraversal keeps the nodes below a
                // match out of the list.
                val handlesRef = obj as Ref.ObjectRef<Any?>
                val node = arg as h2.c2_2
                val handle = (node as c2_2).A
                val handles = handlesRef.element as MutableList<Any?>?
                if (handles != null) {
                    handles.add(handle)
                    handlesRef.element = handles
                } else {
                    handlesRef.element = j8.f_2.T(arrayOf(handle))
                }
                return h2.b2_2.SkipSubtreeAndContinueTraversal
            }
            4 -> {
                val owner = obj as a4.j0_2
                // A null error means normal completion and skips the forwarding step. A non-null
                // error is wrapped in u0_2 and handed to s.L before the close below.
                val error = arg as Throwable?
                if (error != null) {
                    owner.s.L(a4.u0_2(error))
                }
                // Only close the lazily created resource if it was ever created.
                if (owner.u.isInitialized()) {
                    (owner.u.value as a4.r0_2).close()
                }
                return Unit
            }
            5 -> {
                val multiEpgFeedMappings = obj as MultiEpgFeedMappings
                return resolveChannelOwnership(multiEpgFeedMappings, arg as EpgChannelMapping)
            }
            6 -> {
                val directory = obj as File
                return RecordingOutputFactory.resolveOutputFile(directory, arg as String)
            }
            7 -> {
                val handles = obj as o0.n_2
                (arg as p2.x_2).a(o0.i0_2.c,
                    o0.h0_2(d0.m0_2.Cursor, handles.a(), o0.g0_2.Middle, true))
                return Unit
            }
            8 -> {
                val scrollerPosition = obj as d0.y1_2
                // The delta is clamped so the offset stays within 0..maximum, and the delta
                // actually applied is returned.
                var floatValue: Float = arg as Float
                val offset = scrollerPosition.a
                val newOffset = offset.g() + floatValue
                val maximum = scrollerPosition.b
                // With offset 90, maximum 100 and delta 25, newOffset is 115, so the delta becomes
                // 10 and the offset ends at 100. With offset 5 and delta -20, newOffset is -15, so
                // the delta becomes -5 and the offset ends at 0.
                floatValue =
                    if (newOffset > maximum.g()) maximum.g() - offset.g()
                    else if (newOffset < 0.0f) -offset.g()
                    else floatValue
                offset.h(offset.g() + floatValue)
                return floatValue
            }
            9 -> {
                (obj as dc.c_2).f(null)
                return Unit
            }
            10 -> {
                // This is the same rule as kind 2, but the filter is read from field o on every
                // call, so a later change to o takes effect without rebuilding this function.
                val filter = (obj as e1.e_2).o
                return if (filter != null) filter.a(arg) else true
            }
            11 -> {
                val observer = obj as f1.a0_2
                // Under lock g, records arg as read in the current scope i. The collection c is
                // created on the first read, stored on the scope and registered in f under key b,
                // so later reads in the same scope reuse it.
                synchronized(observer.g) {
                    // Both i and its b field must be set when this runs; if either is null, the !!
                    // throws a NullPointerException.
                    val scope = observer.i!!
                    val scopeKey = scope.b!!
                    val token = scope.d
                    var readValues = scope.c
                    if (readValues == null) {
                        readValues = l.a0_2()
                        scope.c = readValues
                        scope.f.m(scopeKey, readValues)
                    }
                    scope.b(arg, token, scopeKey, readValues)
                }
                return Unit
            }
            12 -> {
                val drawable = obj as Drawable
                val drawScope = arg as q1.d_2
                val canvas = drawScope.U().g()
                // The size arrives as two floats packed in one Long, as described in the kind 21
                // branch. Each half is decoded and truncated, so a 100.5 by 40.0 size gives bounds
                // 0, 0, 100, 40.
                drawable.setBounds(0, 0,
                    java.lang.Float.intBitsToFloat((drawScope.f() shr 32).toInt()).toInt(),
                    java.lang.Float.intBitsToFloat((drawScope.f() and 0xffffffffL).toInt()).toInt())
                drawable.draw(o1.c_2.a(canvas))
                return Unit
            }
            13 -> {
                val menuNode = obj as j0.c_2
                val request = arg as f0.a_2
                // C receives the request together with the value h2.k_2.h derives from this node
                // and i2.m0_2.b.
                menuNode.C.invoke(request, h2.k_2.h(menuNode, i2.m0_2.b))
                return Unit
            }
            14 -> {
                val visitor = obj as DispatchingLambda
                val node = arg as h2.c2_2
                // Only j0.a_2 nodes may carry this traversal key; any other node throws. For a
                // valid node, its A value goes to the captured visitor and the branch answers
                // true.
                if (node !is j0.a_2) {
                    throw IllegalStateException("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.")
                }
                visitor.invoke(node.A)
                return true
            }
            15 -> {
                val request = obj as f0.a_2
                // The roles are reversed here: the captured request is passed to the callback that
                // arrives as arg.
                val callback = arg as (Any?) -> Any?
                callback.invoke(request)
                return Unit
            }
            16 -> return d0_2(10, obj as k0.c_2)
            17 -> {
                (obj as m0.u_2).a(arg as x2.g_2)
                return Unit
            }
            18 -> {
                val block = obj as (Any?, Any?) -> Any?
                val converter = o.d_2.j
                val animationScope = arg as o.i_2
                // The block receives the scope's current value e and the scope's f after
                // conversion through the o function of converter o.d_2.j.
                block.invoke(animationScope.e.value, (converter.o as (Any?) -> Any?).invoke(animationScope.f))
                return Unit
            }
            19 -> return d0_2(11, obj as o.a1_2)
            20 -> {
                val selectionManager = obj as androidx.media3.exoplayer.mediacodec.d_2
                val event = arg as b2.w_2
                val position = event.c
                val fieldState = selectionManager.p as o0.x0_2
                val handled: Int
                // The branch acts only when k() holds, the text at n().a.n is non-empty and d?.d()
                // gives a value. Then e gets the event position and the event is consumed through
                // a(); otherwise the event is left untouched.
                if (fieldState.k() && fieldState.n().a.n.length != 0 && fieldState.d?.d() != null) {
                    selectionManager.e(fieldState.n(), position, false, o0.x_2.d)
                    handled = 1
                } else {
                    handled = 0
                }
                if (handled != 0) {
                    event.a()
                }
                return Unit
            }
            21 -> {
                // Kind 21 builds the cached draw result for a border with width D, brush E and
                // shape F. It chooses among three outline types (a general path, a rounded
                // rectangle and a plain rectangle h0_2); any other type throws.
                val border = obj as q.u_2
                val cacheScope = arg as l1.c_2
                val width = border.D
                val result: i1.p_2
                // If the pixel width is negative or the smaller side is not positive, the whole
                // branch yields the m0_2(23) result instead.
                if (cacheScope.b() * width >= 0.0f && n1.e_2.b(cacheScope.m.f()) > 0.0f) {
                    // When e3.f_2.b(D, 0) holds, the stroke is fixed at 1 pixel. Otherwise the
                    // width is scaled by the density b() and rounded up.
                    val strokeWidthPx: Float = if (e3.f_2.b(border.D, 0.0f)) {
                        1.0f
                    } else {
                        val borderWidth = border.D
                        Math.ceil((cacheScope.b() * borderWidth).toDouble()).toFloat()
                    }
                    val minDimension = n1.e_2.b(cacheScope.m.f())
                    // The stroke never exceeds half the smaller side, rounded up. With density 2
                    // and width 3 the stroke is 6 px, but a 10 by 8 size caps it at ceil(4) = 4,
                    // so halfStroke is 2.
                    val strokeWidth = Math.min(strokeWidthPx, Math.ceil((minDimension / 2.0f).toDouble()).toFloat())
                    val halfStroke = strokeWidth / 2.0f
                    // Two floats packed into one long: high 32 bits first value, low 32 bits second value.
                    val topLeft = (java.lang.Float.floatToRawIntBits(halfStroke).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(halfStroke).toLong() and 0xffffffffL)
                    // The inset size is the full size minus one whole stroke, because the stroke
                    // is centred on a rectangle inset by half a stroke per side. A 10 by 8 size
                    // with stroke 4 gives 6 by 4 at top-left (2, 2).
                    val insetWidth = java.lang.Float.intBitsToFloat((cacheScope.m.f() shr 32).toInt()) - strokeWidth
                    val insetHeight = java.lang.Float.intBitsToFloat((cacheScope.m.f() and 0xffffffffL).toInt()) - strokeWidth
                    val borderSize = (java.lang.Float.floatToRawIntBits(insetWidth).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(insetHeight).toLong() and 0xffffffffL)
                    val strokeWidthDoubled = strokeWidth * 2.0f
                    // Rounding up can make two strokes wider than the smaller side even after the
                    // cap: side 7 gives stroke ceil(3.5) = 4, and 8 > 7. In that case the code
                    // covers the whole shape rather than drawing a ring.
                    val fillArea = strokeWidthDoubled > n1.e_2.b(cacheScope.m.f())
                    val outline: o1.z_2 = border.F.a(cacheScope.m.f(), cacheScope.m.layoutDirection, cacheScope)
                    if (outline is o1.g0_2) {
                        val brush: o1.q0 = border.E
                        val path = outline.f
                        if (fillArea) {
                            result = cacheScope.a(e_2(24, outline, brush))
                        } else {
                            val colorFilter: o1.l_2?
                            val config: Int
                            // When q.t.H accepts the brush, the bitmap uses config 1 and a colour
                            // filter built from brush colour a at alpha 1 with mode 5. Otherwise
                            // it uses config 0 and no filter.
                            if (q.t.H(brush)) {
                                val tint = o1.t.c(brush.a, 1.0f)
                                colorFilter = o1.l_2(tint, 5)
                                config = 1
                            } else {
                                colorFilter = null
                                config = 0
                            }
                            val pathBounds = path.a()
                            val boundsTop = pathBounds.b
                            val boundsLeft = pathBounds.a
                            // The cache C and its path d are created on first use and kept on the
                            // border across calls; c() empties the path before each rebuild.
                            if (border.C == null) {
                                border.C = q.p_2()
                            }
                            val pathCache = border.C!!
                            var borderPath = pathCache.d
                            if (borderPath == null) {
                                borderPath = o1.k_2.a()
                                pathCache.d = borderPath
                            }
                            borderPath.c()
                            val rectLeft = pathBounds.a
                            val rectBottom = pathBounds.d
                            val rectRight = pathBounds.c
                            val rectTop = pathBounds.b
                            if (java.lang.Float.isNaN(rectLeft) || java.lang.Float.isNaN(rectTop) ||
                                java.lang.Float.isNaN(rectRight) || java.lang.Float.isNaN(rectBottom)) {
                                o1.k_2.b("Invalid rectangle, make sure no value is NaN")
                            }
                            if (borderPath.b == null) {
                                borderPath.b = RectF()
                            }
                            val rect = borderPath.b!!
                            rect.set(rectLeft, rectTop, rectRight, rectBottom)
                            val androidPath: Path = borderPath.a
                            val pathRect = borderPath.b!!
                            // The bounds rectangle is added as a path and then merged with the
                            // outline path through borderPath.b with operation 0.
                            androidPath.addRect(pathRect, Path.Direction.CCW)
                            borderPath.b(borderPath, path, 0)
                            val bitmapRef = Ref.ObjectRef<Any?>()
                            // The bitmap size is the bounds' width and height, each rounded up to
                            // whole pixels and packed the same way. A horizontal span from 0.2 to
                            // 10.7 gives width ceil(10.5) = 11.
                            val bitmapSize =
                                (Math.ceil((pathBounds.c - boundsLeft).toDouble()).toFloat().toInt().toLong() shl 32) or
                                    (Math.ceil((pathBounds.d - boundsTop).toDouble()).toFloat().toInt().toLong() and 0xffffffffL)
                            val borderCache = border.C!!
                            var imageBitmap = borderCache.a
                            var bitmapCanvas = borderCache.b
                            val currentConfig: o1.c0_2? = if (imageBitmap != null) o1.c0_2(imageBitmap.a()) else null
                            val configMatches: Int
                            // With no cached bitmap, or one whose config value is 0, configMatches
                            // is 1. Otherwise it is 1 only when q.t.H accepts the existing config
                            // and that config equals the requested one.
                            if (currentConfig == null || currentConfig.a != 0) {
                                val existingConfig: o1.c0_2? = if (imageBitmap != null) o1.c0_2(imageBitmap.a()) else null
                                configMatches = if (!q.t.H(existingConfig) || config != existingConfig!!.a) 0 else 1
                            } else {
                                configMatches = 1
                            }
                            // The cached bitmap is reused only if it is large enough and has a matching config.
                            var reuse = false
                            if (imageBitmap != null && bitmapCanvas != null) {
                                val sizeWidth = java.lang.Float.intBitsToFloat((cacheScope.m.f() shr 32).toInt())
                                val cachedBitmap: Bitmap = imageBitmap.a
                                reuse = !(sizeWidth > cachedBitmap.width) &&
                                    !(java.lang.Float.intBitsToFloat((cacheScope.m.f() and 0xffffffffL).toInt()) > cachedBitmap.height) &&
                                    configMatches != 0
                            }
                            // The bitmap and its canvas are replaced together in a and b, so the
                            // two cache entries stay paired.
                            if (!reuse) {
                                imageBitmap = o1.z_2.f((bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(), config)
                                borderCache.a = imageBitmap
                                bitmapCanvas = o1.z_2.a(imageBitmap)
                                borderCache.b = bitmapCanvas
                            }
                            val bitmap = imageBitmap!!
                            val canvas = bitmapCanvas!!
                            var drawScope = borderCache.c
                            if (drawScope == null) {
                                drawScope = q1.b_2()
                                borderCache.c = drawScope
                            }
                            val drawContext = drawScope.n
                            val drawParams = drawScope.m
                            val drawSize = lb.a_2.O(bitmapSize)
                            val layoutDirection = cacheScope.m.layoutDirection
                            // The shared draw parameters are pointed at this density, layout
                            // direction, offscreen canvas and size, then restored after drawing.
                            // The reused draw scope therefore keeps its earlier state.
                            val previousDensity = drawParams.a
                            val previousLayoutDirection = drawParams.b
                            val previousCanvas = drawParams.c
                            val previousSize = drawParams.d
                            drawParams.a = cacheScope
                            drawParams.b = layoutDirection
                            drawParams.c = canvas
                            drawParams.d = drawSize
                            // canvas.f() here pairs with canvas.q() after drawing.
                            canvas.f()
                            q.t.i(drawScope, o1.t.b, drawSize, 58)
                            // Translating by minus the bounds' top-left moves the path so that its
                            // bounds start at the bitmap origin. The outer finally undoes this
                            // even if drawing throws.
                            val translateLeft = -boundsLeft
                            val translateTop = -boundsTop
                            (drawContext.b as o9.a_2).G(translateLeft, translateTop)
                            try {
                                // The outline is stroked at twice the stroke width; borderPath is
                                // then drawn once, scaled about the pivot.
                                q.t.g(drawScope, outline.f, brush, 0.0f, q1.g_2(strokeWidthDoubled, 0.0f, 0, 0, 30), 52)
                                // The scale factors grow the drawing by one pixel per axis: a
                                // width of 20 gives (20 + 1) / 20 = 1.05.
                                val scaleX = (java.lang.Float.intBitsToFloat((drawContext.m() shr 32).toInt()) + 1.0f) /
                                    java.lang.Float.intBitsToFloat((drawContext.m() shr 32).toInt())
                                val scaleY = (java.lang.Float.intBitsToFloat((drawContext.m() and 0xffffffffL).toInt()) + 1.0f) /
                                    java.lang.Float.intBitsToFloat((drawContext.m() and 0xffffffffL).toInt())
                                val pivot = drawScope.e()
                                // The size and the g() state are saved before scaling and restored
                                // in the inner finally, so the scale does not outlive this draw.
                                val savedSize = drawContext.m()
                                drawContext.g().f()
                                try {
                                    (drawContext.b as o9.a_2).C(scaleX, scaleY, pivot)
                                    q.t.g(drawScope, borderPath, brush, 0.0f, null, 28)
                                } finally {
                                    drawContext.g().q()
                                    drawContext.z(savedSize)
                                }
                            } finally {
                                (drawContext.b as o9.a_2).G(-translateLeft, -translateTop)
                            }
                            canvas.q()
                            drawParams.a = previousDensity
                            drawParams.b = previousLayoutDirection
                            drawParams.c = previousCanvas
                            drawParams.d = previousSize
                            // prepareToDraw asks the platform to ready the bitmap for drawing
                            // before its first use.
                            bitmap.a.prepareToDraw()
                            bitmapRef.element = bitmap
                            // The result carries the bounds, the bitmap reference, the bitmap size
                            // and the optional colour filter.
                            result = cacheScope.a(q.s_2(pathBounds, bitmapRef, bitmapSize, colorFilter))
                        }
                    } else if (outline is o1.i0_2) {
                        val brush: o1.q0 = border.E
                        val roundRect = outline.f
                        // When lb.a_2.E accepts the rounded rectangle, it is drawn directly from
                        // corner radius e and the packed topLeft and borderSize, with no path.
                        if (lb.a_2.E(roundRect)) {
                            val cornerRadius = roundRect.e
                            val stroke = q1.g_2(strokeWidth, 0.0f, 0, 0, 30)
                            result = cacheScope.a(q.r_2(fillArea, brush, cornerRadius, halfStroke, strokeWidth, topLeft, borderSize, stroke))
                        } else {
                            // Otherwise the outer shape is built into the cached path d. When not
                            // filling, an inner rounded rectangle inset by the full stroke on
                            // every side is merged in with operation 0. For example, a width of 50
                            // with stroke 4 gives an inner span from 4 to 46.
                            if (border.C == null) {
                                border.C = q.p_2()
                            }
                            val pathCache = border.C!!
                            var borderPath = pathCache.d
                            if (borderPath == null) {
                                borderPath = o1.k_2.a()
                                pathCache.d = borderPath
                            }
                            borderPath.c()
                            k9.m_2.e(borderPath, roundRect)
                            if (!fillArea) {
                                val innerPath = o1.k_2.a()
                                val innerWidth = roundRect.b() - strokeWidth
                                val innerHeight = roundRect.a() - strokeWidth
                                // Before use, each inner corner radius passes through q.n_2.x
                                // together with the stroke width.
                                val topLeftRadius = q.n_2.x(roundRect.e, strokeWidth)
                                val topRightRadius = q.n_2.x(roundRect.f, strokeWidth)
                                val bottomLeftRadius = q.n_2.x(roundRect.h, strokeWidth)
                                val bottomRightRadius = q.n_2.x(roundRect.g, strokeWidth)
                                k9.m_2.e(innerPath, n1.d_2(strokeWidth, strokeWidth, innerWidth, innerHeight,
                                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius))
                                borderPath.b(borderPath, innerPath, 0)
                            }
                            result = cacheScope.a(e_2(23, borderPath, brush))
                        }
                    } else {
                        if (outline !is o1.h0_2) {
                            throw cd.h_2(0)
                        }
                        val brush: o1.q0 = border.E
                        // A filled rectangle starts at the origin and uses the full size and fill
                        // style q1.f_2.b. Otherwise the stroke is drawn from topLeft with size
                        // borderSize.
                        val rectTopLeft = if (fillArea) 0L else topLeft
                        val rectSize = if (fillArea) cacheScope.m.f() else borderSize
                        val style: q1.c_2 = if (fillArea) q1.f_2.b else q1.g_2(strokeWidth, 0.0f, 0, 0, 30)
                        result = cacheScope.a(q.q_2(brush, rectTopLeft, rectSize, style))
                    }
                } else {
                    result = cacheScope.a(m0.r_2(23))
                }
                return result
            }
            22 -> {
                (obj as h2.j0_2).a()
                return Unit
            }
            23 -> {
                val scrollState = obj as q.x1_2
                val delta = arg as Float
                // The delta plus the leftover fraction f is clamped to 0..e. The whole-pixel part
                // is stored and the remainder is kept in f for the next call.
                val value = scrollState.a
                val absolute = value.g() + delta + scrollState.f
                val coerced = a8.e0_2.s(absolute, 0.0f, scrollState.e.g().toFloat())
                val withinBounds = absolute == coerced
                val consumed = coerced - value.g()
                val rounded = Math.round(consumed)
                value.h(value.g() + rounded)
                scrollState.f = consumed - rounded
                // The full delta is returned unless clamping occurred. For example, with value 10,
                // f 0.3, delta 2.4 and max 100, consumed is 2.7, which rounds to 3: the value
                // becomes 13, f becomes -0.3, and 2.4 is returned. With value 98 and delta 5, only
                // 2 is returned.
                return if (withinBounds) delta else consumed
            }
            24 -> {
                val scope = obj as r0.t0_2
                // Answers whether the b field of arg equals the captured scope.
                return (arg as r0.b1_2).b == scope
            }
            25 -> {
                (obj as r0.q_2).b(arg)
                return Unit
            }
            26 -> {
                return shutdownRecomposer(arg)
            }
            27 -> {
                val manager = obj as h2_2
                // f must already be set; if it is null, the !! throws here.
                val subscription = manager.f!!
                if (manager.f != subscription) {
                    r0.o1_2.b("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
                }
                // One watched object lives in c until a second one arrives. Both then move into a
                // new set e and c is cleared, and later objects go straight into e. c must stay
                // null while e is set, and r0.o1_2.b reports any breach.
                val watchedObjects = manager.e
                val soleWatchedObject = manager.c
                if (watchedObjects == null) {
                    if (soleWatchedObject == null) {
                        manager.c = arg
                    } else {
                        val watchSet = l.k0_2()
                        watchSet.a(soleWatchedObject)
                        watchSet.a(arg)
                        manager.e = watchSet
                        manager.c = null
                    }
                } else {
                    if (soleWatchedObject != null) {
                        r0.o1_2.b("workingSoleWatchedObject must be null when workingWatchSet is non-null")
                    }
                    watchedObjects.a(arg)
                }
                return Unit
            }
            28 -> {
                return applySettingOption(obj as MultiEpgSettingsActions, arg as SettingOption)
            }
            else -> return (obj as c.p_2).invoke()
        }
    }
}
