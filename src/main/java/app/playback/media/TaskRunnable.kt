/*
 * Runs one of several posted tasks, picked by the integer kind given to the constructor, with up
 * to three untyped payloads that each branch casts to the types it expects. The branches forward
 * playback events to listeners, complete futures, start or finish background work, sync a surface
 * draw, load emoji fonts, restore saved state, open a floating action mode, cancel named work or
 * release an audio track. The object keeps no mutable state of its own. Each task works only if
 * the caller passes payloads that match its kind; a mismatch fails with a ClassCastException when
 * the task runs.
 */
package app.playback.media

import android.database.Cursor
import android.media.AudioTrack
import android.os.Handler
import android.util.Pair
import android.view.ActionMode
import android.view.AttachedSurfaceControl
import android.view.KeyEvent
import android.view.SurfaceView
import android.window.SurfaceSyncGroup

import androidx.media3.exoplayer.video.q0
import androidx.work.impl.WorkDatabase

import analytics.FormatChangedEvent
import analytics.ListenerRunnable

import audio.AudioEventDispatcher
import audio.AudioTrackReleaser

import checks.Checks

import collect.ArrayBackedList
import collect.FixedList
import collect.ListBuilder

import common.Format
import common.Period
import common.Player

import compat.ProcessorTask

import concurrent.BaseFuture
import concurrent.Cancellation
import concurrent.InputFuture
import concurrent.SettableFuture
import concurrent.Transform

import emoji.BackgroundFontLoader

import fonts.ExecutorLoaderCallback
import fonts.FontMetadataLoader
import fonts.MetadataLoader

import functions.Action

import futures.Completer
import futures.SafeFuture

import helpers.CloseUtil

import menu.ActionModeHost
import menu.FloatingCallback
import menu.MenuHandler
import menu.MenuSession

import model.RuntimeExtras

import playback.AnalyticsHost
import playback.ComponentListener
import playback.ForwardingListener
import playback.ReuseEvaluation

import session.ControllerInfo
import session.MediaButtonHandler
import session.PendingAction
import session.SessionImpl
import session.SessionResult
import session.StubTask

import source.MediaPeriodId

import sqlite.SqlQuery

import state.StateEntry
import state.StateOwner
import state.StateUpdate

import support.Callbacks
import support.EmojiConfigs

import surface.SurfaceSyncHelper

import sync.SyncCallback
import sync.SyncGroups

import tasks.WorkCanceller

import tracking.MediaPeriodQueueTracker

import util.ReleaseCallback
import util.Util

import work.Logger

import worker.ExecutionListener
import worker.Processor
import worker.StartStopToken
import worker.WorkManagerImpl
import worker.WorkerWrapper

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runnable that performs one of several posted tasks, chosen by [kind],
 * on up to three payload objects.
 */
class TaskRunnable (
    val payload1: Any?,
    val payload2: Any?,
    val payload3: Any?,
    val kind: Int
) : Runnable {
    /**
     * Dispatches on kind. Most branches cast their payloads first, in order, so a wrong type
     * usually fails before any work is done.
     */
    override fun run() {
        when (kind) {
            // Reports an error for a media period, reading the window index and period id from the
            // dispatcher in payload1; the exception may be null.
            0 -> {
                val bundle = payload1 as EventDispatcher
                val listener = payload2 as PeriodEventListener
                val e = payload3 as Exception?
                listener.onPeriodError(bundle.windowIndex, bundle.mediaPeriodId, e)
            }
            // Same shape as kind 0 but reports a period event with optional event data.
            1 -> {
                val bundle = payload1 as EventDispatcher
                val listener = payload2 as PeriodEventListener
                val loadEventInfo = payload3 as PeriodEventData?
                listener.onPeriodEvent(bundle.windowIndex, bundle.mediaPeriodId, loadEventInfo)
            }
            // Runs the block and completes the completer with its result, unless the shared flag
            // is already set, in which case the completer is left untouched. Any throwable from
            // the block, errors included, goes to setException instead of escaping the runnable.
            2 -> {
                val cancelled = payload1 as AtomicBoolean
                val completer = payload2 as Completer
                val block = payload3 as Action
                // The flag is read once before the block starts; setting it later does not stop a
                // block already running.
                if (!cancelled.get()) {
                    try {
                        completer.set(block.invoke())
                    } catch (th: Throwable) {
                        completer.setException(th)
                    }
                }
            }
            // Built by the secondary constructor from an Action; like kind 2, it checks the flag
            // once and routes any throwable from the block into the completer.
            3 -> {
                val cancelled = payload1 as AtomicBoolean
                val completer = payload2 as Completer
                val block = payload3 as kotlin.jvm.internal.n_2
                if (!cancelled.get()) {
                    try {
                        val value = (block as Action).invoke()
                        completer.set(value)
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }
            // Stores the new video format on the player and sends a format event with the
            // collector's reading event time; the format and reuse evaluation may be null, and the
            // final argument 0 separates it from the audio variant in kind 19, which passes 1.
            4 -> {
                val videoDispatcher = payload1 as q0
                val newFormat = payload2 as Format?
                val reuseEvaluation = payload3 as ReuseEvaluation?

                val player = (videoDispatcher.b as ComponentListener).player
                val analyticsCollector = player.analyticsCollector
                player.videoFormat = newFormat
                val eventTime = analyticsCollector.readingEventTime()
                analyticsCollector.sendEvent(eventTime, 1017, FormatChangedEvent(eventTime, newFormat, reuseEvaluation, 0))
            }
            // Handles a media button event for a controller: events from the media notification
            // controller are applied to the session directly, others go through the session stub
            // under the controller's remote user info.
            5 -> {
                val uri = payload1 as MediaButtonHandler
                val mediaSessionWrapper = payload2 as ControllerInfo
                val event = payload3 as KeyEvent?

                val session = uri.session
                if (session.isMediaNotificationController(mediaSessionWrapper)) {
                    session.applyMediaButtonEvent(event, false, false)
                } else {
                    val stub = session.sessionStub
                    val userInfo = mediaSessionWrapper.remoteUserInfo
                    // On this path the key event itself is not passed along; only the stub task is
                    // dispatched.
                    stub.dispatchTask(1, StubTask(stub, 7), userInfo, true)
                }
                // Clears the pending task reference on both paths once the event has been handled.
                uri.pendingTask = null
            }
            // Posts the pending action with the session's lookup value through CloseUtil, only
            // while the session is not released; payload2 is not used by this kind.
            6 -> {
                val metadata = payload1 as SessionImpl
                val intent = payload3 as PendingAction?

                if (!metadata.isReleased()) {
                    val throwable = metadata.lookup
                    CloseUtil.post(throwable, intent)
                }
            }
            // Delegates to finishExecution, which reads the worker's result and notifies execution
            // listeners.
            7 -> finishExecution()
            // Starts work on the task's processor with the token and runtime extras, both of which
            // may be null.
            8 -> {
                val decoderPlayer = payload1 as ProcessorTask
                val worker = payload2 as StartStopToken?
                val exceptionListener = payload3 as RuntimeExtras?

                (decoderPlayer.processor as Processor).startWork(worker, exceptionListener)
            }
            // Syncs a surface view's draw: creates a sync group, stores it on the helper, adds the
            // root surface control, runs the draw callback, then applies an on-draw hook to the
            // same control.
            9 -> {
                val message = payload1 as SurfaceSyncHelper
                val surfaceView = (payload2 as SurfaceView)
                val callback = payload3 as DrawCallback

                val rootSurfaceControl: AttachedSurfaceControl? = surfaceView.rootSurfaceControl
                // When the view has no root surface control, nothing is synced and the callback is
                // not run at all.
                if (rootSurfaceControl != null) {
                    val group: SurfaceSyncGroup = SyncGroups.create()
                    message.syncGroup = group
                    // checkState throws if the group does not accept the control, so the callback
                    // below runs only after the control has joined the group.
                    Checks.checkState(group.add(rootSurfaceControl, SyncCallback(0)))
                    callback.run()

                    SurfaceControls.applyOnDraw(rootSurfaceControl, androidx.lifecycle.j0_2.i())
                }
            }
            // Loads emoji font metadata on the given executor: builds a default config from the
            // loader's context, hands the executor to the metadata loader, then starts loading
            // with a callback that reports through the given callbacks.
            10 -> {

                val loader = payload1 as BackgroundFontLoader
                val shouldCallback = payload2 as Callbacks
                val p = payload3 as ThreadPoolExecutor
                val postDelayParams = loader.context
                try {
                    val compat = EmojiConfigs.createDefault(postDelayParams)
                    // A null config means no font provider was found; the throw lands in the catch
                    // below.
                    if (compat == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }

                    val synchronizedHelper = (compat.metadataLoader as MetadataLoader) as FontMetadataLoader
                    // The executor is written under the loader's own lock before load is called.
                    synchronized(synchronizedHelper.lock) {
                        synchronizedHelper.executor = p
                    }
                    (compat.metadataLoader as MetadataLoader).load(
                        ExecutorLoaderCallback(
                            shouldCallback,
                            p
                        )
                    )
                } catch (t: Throwable) {
                    // Any failure, the missing provider included, is reported to the callbacks and
                    // the executor is shut down so its threads do not linger.
                    shouldCallback.onFailed(t)
                    p.shutdown()
                }
            }
            // Restores saved state: sets the owner's key to the given string, and if the entry has
            // saved state, stores it in the registry under the entry's id and marks the container
            // dirty before refreshing it.
            11 -> {
                val extractTask = payload1 as StateUpdate
                val language = payload2 as String?
                val requestData = payload3 as StateEntry
                val contentTasksExtractor = (extractTask.source.current as StateOwner)
                contentTasksExtractor.key = language
                val serverAddress = contentTasksExtractor.container
                val fileLength = requestData.savedState()
                // With no saved state nothing is stored and the dirty flag keeps its old value,
                // but the container is still refreshed.
                if (fileLength != null) {
                    val response = requestData.id()
                    contentTasksExtractor.container.registry.store.states.put(response, fileLength)
                    serverAddress.dirty = true
                }
                serverAddress.refresh()
            }
            // Starts a floating action mode on the host's view with a callback that wraps the menu
            // handler; the returned mode, possibly null, is then passed with the host's mode
            // holder to a helper.
            12 -> {
                val checker = payload1 as ActionModeHost
                val actionMode = payload2 as MenuHandler?
                val enableAction = payload3 as MenuSession

                val mode = checker.view.startActionMode(
                    FloatingCallback(actionMode),
                    ActionMode.TYPE_FLOATING
                )
                kotlin.jvm.internal.m_2.a(checker.modeHolder, mode)
                // startActionMode returns null when no mode was started; the menu session is then
                // closed so it does not stay open without a mode.
                if(mode == null) {
                    enableAction.close()
                }
            }
            // Cancels work registered under the given name whose state is not one of the listed
            // values, by querying their ids and cancelling each through the work manager.
            13 -> {
                val workDatabase = payload1 as WorkDatabase
                val name = payload2 as String
                val length = payload3 as WorkManagerImpl
                val dao = workDatabase.u()
                // The query has a single bind argument, the work name at index 1.
                val query = SqlQuery.acquire(1,
                        "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)")
                query.bindString(1, name)
                val database = dao.database
                database.b()
                val cursor: Cursor = database.m(query)
                // All ids are copied into a list first, and the cursor and query are released in
                // finally even if reading fails; cancelling starts only after the cursor is
                // closed.
                val ids = try {
                    val list = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                // Each id is cancelled on its own; an empty result cancels nothing.
                for (it in ids) {
                    WorkCanceller.cancel(length, it)
                }
            }
            // Applies a transform to a finished input future and completes the output with the
            // result, mirroring the input's outcome when it did not succeed.
            14 -> {
                val input = payload1 as InputFuture
                val sampleIndex: BaseFuture = payload2 as SettableFuture
                val submitApp = payload3 as Transform
                val emoji: Any?
                try {
                    // getDone is called on an input that is expected to be complete already; its
                    // outcome selects one of the branches below.
                    emoji = Callbacks.getDone(input)
                } catch (e: CancellationException) {
                    // A cancelled input cancels the output without interrupting it.
                    sampleIndex.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    // An execution failure is unwrapped to its cause, falling back to the
                    // exception itself when the cause is null.
                    sampleIndex.setException(e.cause ?: e)
                    return
                } catch (e: RuntimeException) {
                    sampleIndex.setException(e)
                    return
                } catch (e: Error) {
                    sampleIndex.setException(e)
                    return
                }
                try {
                    // The transform runs only after a successful input; anything it throws fails
                    // the output.
                    sampleIndex.set(submitApp.apply(emoji))
                } catch (t: Throwable) {
                    sampleIndex.setException(t)
                }
            }
            // Runs the action and then chains the output future to the session result, only if the
            // output's value is not a Cancellation; any throwable from either step fails the
            // output.
            15 -> {
                val format: BaseFuture = payload1 as SettableFuture
                val consumer = payload2 as ResultAction
                val launchRequest = payload3 as SessionResult?
                try {
                    if (format.value !is Cancellation) {
                        consumer.run()
                        format.setFuture(launchRequest)
                    }
                } catch (t: Throwable) {
                    format.setException(t)
                }
            }
            // Rebuilds the media period queue in the collector's tracker from the built list,
            // computes the current player period if it is unset, then updates timelines from the
            // player's current timeline.
            16 -> {
                val decoder = payload1 as AnalyticsHost
                val result = payload2 as ListBuilder
                val request = payload3 as MediaPeriodId?
                val loaderController = decoder.analyticsCollector
                val mp4s: ArrayBackedList = result.build()
                val player: Player = loaderController.player
                loaderController.queueTracker.mediaPeriodQueue = FixedList.copyOf(mp4s)
                // A non-empty queue makes its first entry the playing period and the given id the
                // reading period; for example, queue [A, B] with request C sets playing to A and
                // reading to C. An empty queue leaves both unchanged.
                if (!mp4s.isEmpty()) {
                    loaderController.queueTracker.playingMediaPeriod = mp4s[0] as MediaPeriodId
                    loaderController.queueTracker.readingMediaPeriod = request
                }
                // The current player period is computed only when it is null, so an existing value
                // survives queue updates.
                if (loaderController.queueTracker.currentPlayerMediaPeriod as MediaPeriodId? == null) {
                    loaderController.queueTracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriod(
                        player,
                        loaderController.queueTracker.mediaPeriodQueue as FixedList,
                        loaderController.queueTracker.playingMediaPeriod as MediaPeriodId?,
                        loaderController.queueTracker.period as Period
                    )
                }
                loaderController.queueTracker.updateTimelines(
                    player.currentTimeline()
                )
            }
            // Forwards a period event to the source list's event listener, taking the window index
            // and period id from the pair in payload2; first must be an Int or the cast fails.
            17 -> {
                val decoder = payload1 as ForwardingListener
                val indexWithMessage = payload2 as Pair<*, *>
                val info = payload3 as PeriodEventData?

                val drmSessionEventListener = decoder.sourceList.eventListener
                val windowIndex = indexWithMessage.first as Int
                val bundle = indexWithMessage.second as MediaPeriodId?
                drmSessionEventListener.onPeriodEvent(windowIndex, bundle, info)
            }
            // Same as kind 17 but forwards a period error, which may be null.
            18 -> {
                val decoder = payload1 as ForwardingListener
                val indexWithMessage = payload2 as Pair<*, *>
                val error = payload3 as Exception?

                val drmSessionEventListener = decoder.sourceList.eventListener
                val windowIndex = indexWithMessage.first as Int
                val bundle = indexWithMessage.second as MediaPeriodId?
                drmSessionEventListener.onPeriodError(windowIndex, bundle, error)
            }
            // Audio counterpart of kind 4: stores the audio format on the player and sends a
            // format event with id 1009 and final argument 1.
            19 -> {
                val audioDispatcher = payload1 as AudioEventDispatcher
                val newFormat = payload2 as Format?
                val reuseEvaluation = payload3 as ReuseEvaluation?

                val player = (audioDispatcher.listener as ComponentListener).player
                val analyticsCollector = player.analyticsCollector
                player.audioFormat = newFormat
                val eventTime = analyticsCollector.readingEventTime()
                analyticsCollector.sendEvent(eventTime, 1009, FormatChangedEvent(eventTime, newFormat, reuseEvaluation, 1))
            }
            else -> {
                // Any other kind releases an audio track: flushes and releases it, then posts the
                // release callback to the handler and lowers the shared pending-release count.
                val track = payload1 as AudioTrack
                val cache = payload2 as Handler
                val callback = payload3 as ReleaseCallback?
                try {
                    track.flush()
                    track.release()
                } finally {
                    // The callback is posted only while the handler's looper thread is alive;
                    // otherwise it is dropped.
                    if (cache.looper.thread.isAlive) {
                        cache.post(ListenerRunnable(3, callback))
                    }
                    // Runs in finally, so the count drops even if flush or release throws. When it
                    // reaches zero the shared executor is shut down and set to null.
                    synchronized(AudioTrackReleaser.releaseLock) {
                        if (--AudioTrackReleaser.pendingReleaseCount == 0) {
                            AudioTrackReleaser.releaseExecutor!!.shutdown()
                            AudioTrackReleaser.releaseExecutor = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes a worker's execution: reads the reschedule flag from the future, removes the worker
     * from the processor if it is still the registered one, logs, and notifies each outer
     * listener, all under the processor lock.
     */
    private fun finishExecution() {
        val json = payload1 as Processor
        val field = payload2 as SafeFuture
        val index = payload3 as WorkerWrapper

        // Stays true when the future is interrupted or fails, so those cases report reschedule =
        // true.
        var res = true
        try {
            res = field.delegate.get() as Boolean
        } catch (ignore: InterruptedException) {
        } catch (ignore: ExecutionException) {
        }
        synchronized(json.lock) {
            val tag = android.support.v4.media.session.b_2.k(index.workSpec)
            val intent = tag.workSpecId
            // Identity check: cleanup runs only if the processor still maps this id to this exact
            // wrapper, so a different wrapper registered under the same id is left in place.
            if (json.getWorkerWrapper(intent) === index) {
                json.cleanUpWorker(intent)
            }
            Logger.get().debug(Processor.TAG, Processor::class.java.simpleName + " " + intent + " executed; reschedule = " + res)
            // Listeners are notified while the lock is held, with the same flag that was logged.
            for (crypto in json.outerListeners) {
                (crypto as ExecutionListener).onExecuted(tag, res)
            }
        }
    }

    /**
     * Builds a kind 3 task from a cancel flag, a completer and an Action.
     */
    constructor(
        query: AtomicBoolean,
        completer: Completer,
        block: Action
    ): this(query, completer, block as kotlin.jvm.internal.n_2, 3)

}
