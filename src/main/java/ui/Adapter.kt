/*
 * Adapter routes calls through one mutable, untyped delegate, and each method casts that delegate
 * to the type it needs. A call whose cast does not match the delegate set by the chosen
 * constructor fails with a cast error. The methods cover channel watching inside nested snapshots,
 * drawing transforms, popup placement, focus and keyboard handling on views, loader callbacks and
 * audio sink error dispatch. A companion parser turns path-data strings into segment objects and
 * uses the adapter's delegate as a growable float buffer. Only runAndWatch and that parser replace
 * the delegate after construction.
 */
package ui

import accessibility.Api26Helper
import accessibility.LegacyHelper
import accessibility.Messenger
import android.graphics.Region
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import audio.AudioRendererHolder
import audio.EventRunnable
import audio.MediaCodecHolder
import channel.ChannelKey
import dash.ChannelLibraryForwarders
import dash.HostListener
import drawing.Drawing
import functions.Action
import graphics.Validator
import grid.RepositoryHandle
import grid.RepositoryState
import insets.InsetsController
import java.io.IOException
import java.util.ConcurrentModificationException
import java.util.LinkedHashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import loader.LoadErrorAction
import loader.LoadErrorHandlingPolicy
import loader.LoadEventInfo
import loading.LoadResult
import media.Config
import media.Logger
import network.Route
import observer.ChannelManager
import placement.Placement
import popup.SinkListener
import runtime.ErrorReporter
import runtime.MultiChannel
import runtime.SingleChannel
import runtime.Subscription
import runtime.Verifiable
import snapshot.GlobalSnapshot
import snapshot.Snapshot
import snapshot.Snapshots
import source.ChunkSource
import app.support.StateLambda
import tasks.ViewTask
import threads.NamedThreadFactory
import timesync.ConcurrencyGuard
import tuples.SourceSnapshotPair
import unit.Dimension
import unit.LayoutDirection
import unit.PackedValue
import unit.SurfaceBounds
import vector.ArcSegment
import vector.CloseSegment
import vector.CubicSegment
import vector.HorizontalSegment
import vector.LineSegment
import vector.MoveSegment
import vector.PathNumberParser
import vector.QuadSegment
import vector.RelativeArcSegment
import vector.RelativeCubicSegment
import vector.RelativeHorizontalSegment
import vector.RelativeLineSegment
import vector.RelativeMoveSegment
import vector.RelativeQuadSegment
import vector.RelativeSmoothCubicSegment
import vector.RelativeSmoothQuadSegment
import vector.RelativeVerticalSegment
import vector.SmoothCubicSegment
import vector.SmoothQuadSegment
import vector.VerticalSegment

/**
 * The value of kind is read only by the Int constructor, to pick the delegate, and by
 * onAudioSinkError, to pick the renderer holder type. Every other method depends only on what the
 * delegate holds.
 */
class Adapter(
    val kind: Int,
    var delegate: Any?,
) : LoadErrorHandlingPolicy, SinkListener, HostListener {

    constructor(kind: Int) : this(kind, null) {
        // The delegate type is picked from kind: 9 gives a LinkedHashSet of routes, 15 gives a
        // helper chosen by API level, and 17 gives a Config chosen by API level. Any other kind
        // gives an empty Region, which is what setRegionBounds expects.
        when (kind) {
            9 -> delegate = LinkedHashSet<Route>()
            15 -> delegate = if (Build.VERSION.SDK_INT >= 26) Api26Helper(this) else LegacyHelper(this)
            17 -> delegate = if (Build.VERSION.SDK_INT >= 28) Config(14, false) else Config(15, false)
            else -> delegate = Region()
        }
    }

    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * On API 30 and above the delegate is an InsetsController targeting the view. Below that it is
     * a nested Adapter of kind 11 whose delegate is the view itself, built through the primary
     * constructor so no kind-based default replaces it.
     */
    constructor(view: View) : this(12, null) {
        delegate = if (Build.VERSION.SDK_INT >= 30) {
            InsetsController(11, view).also { it.targetView = view }
        } else {
            Adapter(11, view)
        }
    }

    constructor(factory: NamedThreadFactory) : this(4, null) {
        // The pool has zero core threads and no practical thread limit, and idle threads end after
        // 60 seconds. Because a SynchronousQueue holds no tasks, every submission that finds no
        // idle thread starts a new one.
        delegate = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), factory)
    }

    private fun onAudioFlush() {
    }

    private fun disable() {
    }

    fun onCommand(commandCode: Int, requestId: Int, bundle: Bundle?): Boolean {
        return false
    }

    fun runAndWatch(channel: ChannelKey, action: Action): Any? {
        // A null delegate marks a disposed manager, and the failure is reported before any cast.
        if (delegate == null) {
            ErrorReporter.fail("Called runAndWatch on a manager that has been disposed of")
        }
        val manager = delegate as ChannelManager?
        if (manager is SingleChannel) {
            val existing = manager.currentChannel
            if (existing != null && existing != channel) {
                val replacement = MultiChannel()
                val holder = manager.currentChannel
                if (holder == null) {
                    ErrorReporter.fail("promote must only be called when a manager is managing subscriptions for one channel and needs to start managing them for a second")
                }
                // Without a nested set the manager holds exactly one subscribed value, and the !!
                // below throws if that value is also null.
                val nestedSet = manager.subscribedSet
                if (nestedSet == null) {
                    val key = manager.subscribedValue!!
                    replacement.subscriptions.add(Subscription(key, holder))
                } else {
                    val values = nestedSet.elements
                    val keys = nestedSet.metadata
                    val mask = keys.size - 2
                    if (mask >= 0) {
                        var i = 0
                        // Walk every group of eight slots and take the occupied ones
                        while (true) {
                            var part = keys[i]
                            if (((part.inv() shl 7) and part and -9187201950435737472L) != -9187201950435737472L) {
                                // Groups before the last give n = 8. On the last group i equals
                                // mask, so (i - mask).inv() is -1, ushr 31 gives 1, and n = 7.
                                // Here mask is keys.size - 2, so that group is the final word
                                // processed.
                                val n = 8 - ((i - mask).inv() ushr 31)
                                for (j in 0 until n) {
                                    // A slot counts as occupied when its low byte is below 128.
                                    // Shifting part right by 8 moves the next slot's byte into
                                    // place.
                                    if ((part and 0xffL) < 128L) {
                                        val key = values[(i shl 3) + j]
                                        replacement.subscriptions.add(Subscription(key, holder))
                                    }
                                    part = part shr 8
                                }
                                // Only the last group has n below 8, so this break ends the walk
                                // after it.
                                if (n != 8) {
                                    break
                                }
                            }
                            if (i == mask) {
                                break
                            }
                            i++
                        }
                    }
                }
                // The replacement is committed before the old manager is disposed, and only then
                // is it installed. Later calls therefore always see a manager that covers both
                // channels.
                replacement.commit()
                manager.dispose()
                delegate = replacement
            }
        }
        val supervisor = delegate as ChannelManager
        // The read observer for the channel becomes the observer of a nested snapshot of the
        // global snapshot. Every state read inside action is reported to the supervisor.
        val watch = supervisor.readObserverFor(channel)
        val escape = GlobalSnapshot.currentSnapshot().takeNestedSnapshot(watch)
        supervisor.beginWatch(channel)
        // The previous snapshot is restored before the nested one is disposed, even if action
        // throws. In that case commit is skipped and the exception propagates.
        val result = try {
            val tracking = escape.makeCurrent()
            try {
                action.invoke()
            } finally {
                Snapshot.restoreCurrent(tracking)
            }
        } finally {
            escape.dispose()
        }
        supervisor.commit()
        return result
    }

    fun transformAround(x: Float, y: Float, packedSize: Long) {
        val drawingState = delegate as Drawing
        val path = drawingState.canvas()
        // The pivot is packed as two float bit patterns, the high 32 bits for the first coordinate
        // and the low 32 bits for the second. For example, the bits of 10f high and 20f low give a
        // pivot at (10, 20).
        val width = (packedSize shr 32).toInt().let { Float.fromBits(it) }
        val height = (packedSize and 0xFFFF_FFFFL).toInt().let { Float.fromBits(it) }
        // Translating to the pivot, scaling, then translating back scales the canvas by x and y
        // around the pivot rather than around the origin.
        path.translate(width, height)
        path.scale(x, y)
        path.translate(-width, -height)
    }

    override fun getUnsetTime(durationUs: Long, nowUs: Long): Long = -9223372036854775807L

    fun setRegionBounds(bounds: SurfaceBounds) {
        (delegate as Region).set(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    /**
     * This method and the other one-line overrides return fixed answers and read neither their
     * arguments nor the delegate. calculateVelocity is the exception, returning durationUs
     * unchanged.
     */
    override fun getTimeUs(timeUs: Long, durationUs: Long): Long = 0L

    override fun getBufferedPositionUs(): Long = 0L

    fun restoreFocus() {
        val view = delegate as View?
        if (view != null) {
            // A view in edit mode or one that edits text asks for focus itself. Any other view
            // looks up whichever view under its root already holds focus.
            val focused = if (view.isInEditMode || view.onCheckIsTextEditor()) {
                view.requestFocus()
                view
            } else {
                view.rootView.findFocus()
            }
            // With no focused view, the root's content view is the fallback. The task is posted
            // only when the target's window has focus.
            val target = focused ?: view.rootView.findViewById<View>(android.R.id.content)
            if (target != null && target.hasWindowFocus()) {
                target.post(ViewTask(27, target))
            }
        }
    }

    override fun getPositionUs(durationUs: Long, nowUs: Long): Long = 0L

    fun translate(x: Float, y: Float) {
        (delegate as Drawing).canvas().translate(x, y)
    }

    override fun getFlingFriction(index: Long): Long = 0L

    override fun calculatePopupPosition(
        bounds: SurfaceBounds,
        windowSize: Long,
        direction: LayoutDirection,
        contentSize: Long,
    ): Long {
        // The delegate is invoked each time to get the current offset, packed with x in the high
        // 32 bits and y in the low 32 bits.
        val computedOffset = (delegate as Action).invoke() as PackedValue
        val rawX = (computedOffset.packedValue shr 32).toInt()
        val packedOffset = computedOffset.packedValue and 0xFFFF_FFFFL
        val offsetY = packedOffset.toInt()
        // The x axis is mirrored only when the direction is Ltr. The y axis below always passes
        // true. Content and window sizes are unpacked the same high-x, low-y way.
        val placementX = Placement.align(
            intendedLeft = bounds.left + rawX,
            margin = (contentSize shr 32).toInt(),
            availableSpaceWidth = (windowSize shr 32).toInt(),
            isMirrored = direction == LayoutDirection.Ltr,
        )
        val placementY = Placement.align(
            intendedLeft = bounds.top + offsetY,
            margin = (contentSize and 0xFFFF_FFFFL).toInt(),
            availableSpaceWidth = (windowSize and 0xFFFF_FFFFL).toInt(),
            isMirrored = true,
        )
        val placedX = placementX.toLong()
        // Masking the y half keeps a negative y from filling the high bits. For example, x = 5 and
        // y = -1 pack to 0x00000005FFFFFFFF, which unpacks back to 5 and -1.
        val placedY = placementY.toLong() and 0xFFFF_FFFFL
        return (placedX shl 32) or placedY
    }

    override fun calculateVelocity(index: Long, durationUs: Long): Long = durationUs

    override fun isReady(): Boolean = true

    override fun getSpeed(durationUs: Long, nowUs: Long): Long = 1L

    fun onMessage(id: Int, node: Messenger?, key: String?, bundle: Bundle?) {
    }

    @Synchronized
    fun removeRoute(route: Route) {
        val routes = delegate as LinkedHashSet<Route>
        routes.remove(route)
    }

    fun getSession(id: Int): Messenger? = null

    override fun getPlaybackSpeed(durationUs: Long): Long = 1L

    override fun getChunkSource(index: Long): ChunkSource? {
        return delegate as ChunkSource?
    }

    fun getTrack(id: Int): Messenger? = null

    fun hideKeyboard() {
        val view = delegate as View?
        if (view != null) {
            // "input_method" is the platform name of the input method service. Flags of 0 hide the
            // keyboard with no extra conditions.
            val inputManager = view.context.getSystemService("input_method") as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun collectItems(lineIndex: Int): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        val holder = delegate as RepositoryHandle
        // The current snapshot is made non-observable for the whole method, so reading the state
        // and its line items does not register with the snapshot's read observer. The finally
        // block restores the previous snapshot and observer even when scheduling throws.
        val currentSnapshot = Snapshots.currentThreadSnapshot()
        val stateObserver = if (currentSnapshot != null) currentSnapshot.readObserver() else null
        val previousSnapshot = Snapshots.makeCurrentNonObservable(currentSnapshot)
        try {
            // The lookahead state wins whenever hasLookahead is set. Otherwise the state holder's
            // value is cast, and a null state yields an empty list.
            val currentState = if (holder.hasLookahead) holder.lookaheadState else holder.stateHolder.value as RepositoryState?
            if (currentState != null) {
                // Shared counter handed to every scheduled item
                val completedCount = Ref.IntRef()
                completedCount.element = 1
                val items = currentState.lineItems.invoke(lineIndex) as List<SourceSnapshotPair>
                for (index in items.indices) {
                    val pair = items[index]
                    val vaultState = holder.prefetchScheduler
                    // The first element of each pair is narrowed to an Int, and the second must be
                    // a Dimension whose value is passed on. Any other element types fail the cast.
                    val version = (pair.first as Number).toInt()
                    val generation = (pair.second as Dimension).value
                    val boundKey = StateLambda(null, completedCount, items, lineIndex, currentState)
                    // Each scheduled entry gets its own StateLambda, but all of them share the one
                    // counter, the item list and the state. The returned list holds one entry per
                    // item, in item order.
                    val entry = vaultState.schedule(version, generation, false, boundKey)
                    result.add(entry)
                }
            }
        } finally {
            Snapshots.restoreNonObservable(currentSnapshot, previousSnapshot, stateObserver)
        }
        return result
    }

    override fun onLoadError(
        loadable: LoadEventInfo,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): LoadResult {
        (delegate as ChannelLibraryForwarders).owner.onError(error)
        return LoadErrorAction.DONT_RETRY
    }

    override fun onLoadStarted(loadable: LoadEventInfo, elapsedRealtimeMs: Long, loadDurationMs: Long, retryCount: Int) {
    }

    override fun onLoadCompleted(loadable: LoadEventInfo, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val listenerSet = delegate as ChannelLibraryForwarders
        // The flag is read under the guard's lock. If it is still false, the owner receives an
        // IOException wrapping a ConcurrentModificationException, and onReady is not called.
        val initialized = synchronized(ConcurrencyGuard.lock) { ConcurrencyGuard.initialized }
        if (!initialized) {
            val error = IOException(ConcurrentModificationException())
            listenerSet.owner.onError(error)
            return
        }
        listenerSet.onReady()
    }

    override fun onLoadCanceled(loadable: LoadEventInfo, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
    }

    fun verifyDelegate() {
        // Performs only the cast, so it throws when the delegate is null or not Verifiable and
        // otherwise has no effect.
        delegate as Verifiable
    }

    fun setRect(x: Float, y: Float, right: Float, bottom: Float) {
        val size = delegate as Drawing
        val path = size.canvas()
        val packedWidth = (size.currentSize() shr 32).toInt()
        // Each available extent is the current size minus both insets on that axis. For example, a
        // width of 100 with x = 10 and right = 20 leaves 70, and a height of 50 with y = 5 and
        // bottom = 5 leaves 40.
        val availableWidth = Float.fromBits(packedWidth) - (right + x)
        val packedHeight = (size.currentSize() and 0xFFFF_FFFFL).toInt()
        val availableHeight = Float.fromBits(packedHeight) - (bottom + y)
        val wrappedSize = (availableWidth.toRawBits().toLong() shl 32) or (availableHeight.toRawBits().toLong() and 0xFFFF_FFFFL)
        // A negative result, or NaN, fails the >= 0 check and is reported through Validator.reject
        // before the size is stored.
        if (!(Float.fromBits((wrappedSize shr 32).toInt()) >= 0.0f && Float.fromBits((wrappedSize and 0xFFFF_FFFFL).toInt()) >= 0.0f)) {
            Validator.reject("Width and height must be greater than or equal to zero")
        }
        // The reduced size is stored first, and then the canvas is shifted by the left and top
        // insets.
        size.updateSize(wrappedSize)
        path.translate(x, y)
    }

    fun onAudioSinkError(error: Exception) {
        // Kind 22 reads the dispatcher from an AudioRendererHolder, and any other kind reads it
        // from a MediaCodecHolder. In both cases the error is logged, and the event is dropped
        // when the dispatcher has no handler.
        when (kind) {
            22 -> {
                Logger.error("DecoderAudioRenderer", "Audio sink error", error)
                val dispatcher = (delegate as AudioRendererHolder).eventDispatcher
                val dispatchHandler = dispatcher.handler
                if (dispatchHandler != null) {
                    dispatchHandler.post(EventRunnable(dispatcher, error, 1))
                }
            }

            else -> {
                Logger.error("MediaCodecAudioRenderer", "Audio sink error", error)
                val dispatcher = (delegate as MediaCodecHolder).eventDispatcher
                val dispatchHandler = dispatcher.handler
                if (dispatchHandler != null) {
                    dispatchHandler.post(EventRunnable(dispatcher, error, 1))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun parsePathData(adapter: Adapter, data: String): ArrayList<Any> {
            val segments = ArrayList<Any>()
            var index = 0
            val length = data.length
            // Leading and trailing characters at or below space are trimmed, so a blank string
            // returns an empty list.
            while (index < length && data[index] <= ' ') {
                index++
            }
            var end = length
            while (end > index && data[end - 1] <= ' ') {
                end--
            }
            var argCount = 0
            while (index < end) {
                var command = '\u0000'
                while (true) {
                    command = data[index]
                    index++
                    val lower = (command.code or 0x20).toChar()
                    if (lower in 'a'..'z' && lower != 'e') {
                        break
                    }
                    if (index >= end) {
                        // Trailing characters without a command letter
                        command = '\u0000'
                        break
                    }
                }
                // With no command letter left, index has reached end, so continue exits the outer
                // loop.
                if (command.code == 0) {
                    continue
                }
                val lowerCommand = (command.code or 0x20).toChar()
                // Z and z take no numbers and leave argCount unused. Every other command collects
                // numbers until the parser returns NaN or the input ends.
                if (lowerCommand != 'z') {
                    while (index < end && data[index] <= ' ') {
                        index++
                    }
                    val arcMode = lowerCommand == 'a'
                    argCount = 0
                    var lastValue = 0.0f
                    while (true) {
                        // The two arc flags are read as single characters
                        val pair = if (arcMode && argCount % 7 in 3..4) {
                            val stop = minOf(index + 1, end)
                            PathNumberParser.nextFloat(index, stop, data)
                        } else {
                            PathNumberParser.nextFloat(index, end, data)
                        }
                        // nextFloat packs the new index in the high 32 bits and the float bits in
                        // the low 32 bits. A NaN value means no number was found there.
                        index = (pair ushr 32).toInt()
                        lastValue = Float.fromBits((pair and 0xFFFF_FFFFL).toInt())
                        if (!lastValue.isNaN()) {
                            val args = adapter.delegate as FloatArray
                            args[argCount++] = lastValue
                            // The buffer doubles once it is full. For example, a 4-slot array
                            // grows to 8 after its fourth value.
                            if (argCount >= args.size) {
                                val resized = FloatArray(argCount * 2)
                                adapter.delegate = resized
                                System.arraycopy(args, 0, resized, 0, args.size)
                            }
                        }
                        // Whitespace and commas both count as separators between numbers.
                        while (index < end && (data[index] <= ' ' || data[index] == ',')) {
                            index++
                        }
                        if (index >= end || lastValue.isNaN()) {
                            break
                        }
                    }
                }
                val args = adapter.delegate as FloatArray
                // Upper-case letters build absolute segments and lower-case letters build relative
                // ones. Each command consumes fixed-size groups of values and drops leftovers, so
                // L with 5 values yields 2 lines and the fifth value is ignored.
                when (command) {
                    'A' -> {
                        var f = 0
                        // Values 3 and 4 of each group of seven become booleans, true when
                        // nonzero.
                        while (f <= argCount - 7) {
                            segments.add(
                                ArcSegment(
                                    x0 = args[f],
                                    y0 = args[f + 1],
                                    horizontalEllipseRadius = args[f + 2],
                                    isMoreThanHalf = args[f + 3] != 0.0f,
                                    isPositiveArc = args[f + 4] != 0.0f,
                                    xEnd = args[f + 5],
                                    yEnd = args[f + 6],
                                )
                            )
                            f += 7
                        }
                    }

                    'C' -> {
                        var f = 0
                        while (f <= argCount - 6) {
                            segments.add(
                                CubicSegment(
                                    x1 = args[f],
                                    y1 = args[f + 1],
                                    x2 = args[f + 2],
                                    y2 = args[f + 3],
                                    x3 = args[f + 4],
                                    y3 = args[f + 5],
                                )
                            )
                            f += 6
                        }
                    }

                    'H' -> {
                        var f = 0
                        while (f <= argCount - 1) {
                            segments.add(HorizontalSegment(horizontalEllipseRadius = args[f]))
                            f++
                        }
                    }

                    'L' -> {
                        var f = 0
                        while (f <= argCount - 2) {
                            segments.add(LineSegment(x1 = args[f], y1 = args[f + 1]))
                            f += 2
                        }
                    }

                    'M' -> {
                        var f = 0
                        // The first pair after M becomes a move. Each later pair becomes a
                        // LineSegment, and a single value produces nothing.
                        if (f <= argCount - 2) {
                            segments.add(MoveSegment(x1 = args[0], y1 = args[1]))
                            f = 2
                            while (f <= argCount - 2) {
                                segments.add(LineSegment(x1 = args[f], y1 = args[f + 1]))
                                f += 2
                            }
                        }
                    }

                    'Q' -> {
                        var f = 0
                        while (f <= argCount - 4) {
                            segments.add(QuadSegment(x1 = args[f], y1 = args[f + 1], x2 = args[f + 2], y2 = args[f + 3]))
                            f += 4
                        }
                    }

                    'S' -> {
                        var f = 0
                        while (f <= argCount - 4) {
                            segments.add(SmoothCubicSegment(cpx1 = args[f], cpy1 = args[f + 1], x1 = args[f + 2], y1 = args[f + 3]))
                            f += 4
                        }
                    }

                    'T' -> {
                        var f = 0
                        while (f <= argCount - 2) {
                            segments.add(SmoothQuadSegment(x1 = args[f], y1 = args[f + 1]))
                            f += 2
                        }
                    }

                    'V' -> {
                        var f = 0
                        while (f <= argCount - 1) {
                            segments.add(VerticalSegment(verticalEllipseRadius = args[f]))
                            f++
                        }
                    }

                    'Z', 'z' -> segments.add(CloseSegment.INSTANCE)

                    'a' -> {
                        var f = 0
                        while (f <= argCount - 7) {
                            segments.add(
                                RelativeArcSegment(
                                    args[f],
                                    args[f + 1],
                                    args[f + 2],
                                    args[f + 3] != 0.0f,
                                    args[f + 4] != 0.0f,
                                    args[f + 5],
                                    args[f + 6],
                                )
                            )
                            f += 7
                        }
                    }

                    'c' -> {
                        var f = 0
                        while (f <= argCount - 6) {
                            segments.add(
                                RelativeCubicSegment(
                                    args[f],
                                    args[f + 1],
                                    args[f + 2],
                                    args[f + 3],
                                    args[f + 4],
                                    args[f + 5],
                                )
                            )
                            f += 6
                        }
                    }

                    'h' -> {
                        var f = 0
                        while (f <= argCount - 1) {
                            segments.add(RelativeHorizontalSegment(args[f]))
                            f++
                        }
                    }

                    'l' -> {
                        var f = 0
                        while (f <= argCount - 2) {
                            segments.add(RelativeLineSegment(args[f], args[f + 1]))
                            f += 2
                        }
                    }

                    'm' -> {
                        var f = 0
                        // Same rule as M, using relative move and relative line segments.
                        if (f <= argCount - 2) {
                            segments.add(RelativeMoveSegment(args[0], args[1]))
                            f = 2
                            while (f <= argCount - 2) {
                                segments.add(RelativeLineSegment(args[f], args[f + 1]))
                                f += 2
                            }
                        }
                    }

                    'q' -> {
                        var f = 0
                        while (f <= argCount - 4) {
                            segments.add(RelativeQuadSegment(args[f], args[f + 1], args[f + 2], args[f + 3]))
                            f += 4
                        }
                    }

                    's' -> {
                        var f = 0
                        while (f <= argCount - 4) {
                            segments.add(RelativeSmoothCubicSegment(args[f], args[f + 1], args[f + 2], args[f + 3]))
                            f += 4
                        }
                    }

                    't' -> {
                        var f = 0
                        while (f <= argCount - 2) {
                            segments.add(RelativeSmoothQuadSegment(args[f], args[f + 1]))
                            f += 2
                        }
                    }

                    'v' -> {
                        var f = 0
                        while (f <= argCount - 1) {
                            segments.add(RelativeVerticalSegment(args[f]))
                            f++
                        }
                    }

                    else -> throw IllegalArgumentException("Unknown command for: $command")
                }
            }
            // Segments appear in input order, one or more per command group.
            return segments
        }
    }
}
