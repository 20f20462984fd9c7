/*
 * Runs one of many small deferred jobs, chosen by an integer action code, against a target object
 * given at construction; each branch casts the target to the type its code expects. Branches cover
 * releasing a session, finishing a font-metadata load, checking accessibility and content-capture
 * changes, reacting to a network-type change, tearing down a video surface, refreshing an audio
 * session ID and delivering a player message. The task holds no state beyond its two final fields,
 * and any mutual exclusion comes from locks the targets own. Codes without their own case,
 * including 29 set by the second constructor, deliver a message.
 */
package app.playback.media;

import app.lambdas.ObjectPair;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.player.LiveTsProbeDeadline;

import h2.ThreadBoundValue;

import java.nio.MappedByteBuffer;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tasks.CancellableJob;

import v4.OverlayContentRenderer;

public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the branch in run: 0 through 28 have their own cases, and every other value, 29
     * included, takes the default message-delivery branch.
     */
    public final int action;
    /**
     * Object the chosen branch casts and acts on; a runtime type that does not match the code's
     * expected type makes the cast throw ClassCastException.
     */
    public final Object target;

    public TaskRunnable2(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Builds a task with code 29, which run sends to the default branch to deliver the given
     * message.
     */
    public TaskRunnable2(v4.PlayerInternal playerInternal, OverlayContentRenderer message) {
        this.action = 29;
        this.target = message;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                HandlerReleasable handlerReleasable = (HandlerReleasable) this.target;
                // The released flag lets the release body run at most once even if release()
                // queued it several times; the listener hears of it before the object leaves the
                // host's releasables.
                if (handlerReleasable.released) {
                    return;
                }
                ReleaseListener releaseListener = handlerReleasable.listener;
                if (releaseListener != null) {
                    releaseListener.onReleased(handlerReleasable.session);
                }
                handlerReleasable.host.releasables.remove(handlerReleasable);
                handlerReleasable.released = true;
                return;
            case 1:
                ((CompletionTarget) this.target).complete(null);
                return;
            case 2:
                CancellableJob job = (CancellableJob) this.target;
                // A null job is accepted and simply ignored.
                if (job != null) {
                    job.cancel(null);
                    return;
                }
                return;
            case 3:
                androidx.lifecycle.f0_2 lifecycleOwner = (androidx.lifecycle.f0_2) this.target;
                androidx.lifecycle.x_2 registry = lifecycleOwner.r;
                // When n is zero, ON_PAUSE is dispatched and o is set; the second check also needs
                // m to be zero, so ON_STOP follows only once a pause has been recorded, in this
                // run or an earlier one, and it then sets p.
                if (lifecycleOwner.n == 0) {
                    lifecycleOwner.o = true;
                    registry.f(androidx.lifecycle.o_2.ON_PAUSE);
                }
                if (lifecycleOwner.m == 0 && lifecycleOwner.o) {
                    registry.f(androidx.lifecycle.o_2.ON_STOP);
                    lifecycleOwner.p = true;
                }
                return;
            case 4:
                androidx.media3.exoplayer.mediacodec.i_2 codecCallback = (androidx.media3.exoplayer.mediacodec.i_2) this.target;
                // Under the lock on a, l is decremented unless m is set. Example: l at 2 becomes 1
                // and the task ends; l at 1 becomes 0 and a() runs; l at 0 becomes -1 and c
                // receives an IllegalStateException.
                synchronized (codecCallback.a) {
                    if (!codecCallback.m) {
                        long pendingFlushes = codecCallback.l - 1;
                        codecCallback.l = pendingFlushes;
                        if (pendingFlushes > 0) {
                            return;
                        }
                        if (pendingFlushes < 0) {
                            codecCallback.c(new IllegalStateException());
                            return;
                        } else {
                            codecCallback.a();
                            return;
                        }
                    }
                }
                return;
            case 5:
                ((androidx.media3.exoplayer.video.f_2) this.target).h.w();
                return;
            case 6:
                ((androidx.media3.exoplayer.video.x_2) this.target).m--;
                return;
            case 7:
                androidx.media3.exoplayer.video.j0_2 vsyncCallback = (androidx.media3.exoplayer.video.j0_2) this.target;
                vsyncCallback.m.postVsyncCallback(vsyncCallback);
                return;
            case 8:
                ((a3.DeferredInit) this.target).initialize();
                return;
            case 9:
                core.DeferredRunnable deferred = (core.DeferredRunnable) this.target;
                Runnable runnable = deferred.pending;
                // The pending runnable runs at most once because it is cleared afterwards, so a
                // later run finds null; if it throws, the field stays set.
                if (runnable != null) {
                    runnable.run();
                    deferred.pending = null;
                    return;
                }
                return;
            case 10:
                i3.ViewRefresher.refresh((i3.ViewRefresher) this.target);
                return;
            case 11:
                LiveTsProbeDeadline.cancelCall((network.HttpCall) this.target);
                return;
            case 12:
                ((d7.FlagController) this.target).setFlag(false);
                return;
            case 13:
                ((d7.PendingFlush) this.target).flush();
                return;
            case 14:
                ((PlayerView) this.target).invalidate();
                return;
            case 15:
                e4.FontMetadataLoader loader = (e4.FontMetadataLoader) this.target;
                // With no callback registered when the task starts, no font work is done at all.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    r3.FontInfo fontInfo = loader.retrieveFontInfo();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any result other than 0 throws, and the catch below turns that into onFailed
                    // instead of letting it leave the task.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    j8.EmojiMetadataRepo metadataRepo;
                    try {
                        int traceLevel = q3.TraceSupport.apiLevel;
                        // Each Trace.beginSection is closed by its own finally, so the sections
                        // stay balanced even when creating the typeface or reading the metadata
                        // throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        a3.FontProviderHelper fontProviderHelper = loader.fontProviderHelper;
                        Context fontContext = loader.context;
                        fontProviderHelper.getClass();
                        r3.FontInfo[] fontInfos = new r3.FontInfo[]{fontInfo};
                        Trace.beginSection(tracing.TraceNames.truncate("TypefaceCompat.createFromFontInfo"));
                        Typeface typeface;
                        try {
                            typeface = o3.TypefaceSupport.impl.createTypeface(fontContext, fontInfos);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = a8.FileMapping.mapFile(loader.context, fontInfo.uri);
                        // A missing mapped file or typeface is also a failure, reported through
                        // onFailed.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new j8.EmojiMetadataRepo(typeface, support.SupportUtil.readMetadataList(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock at delivery time, so one cleared
                    // during loading is skipped.
                    synchronized (loader.lock) {
                        callbacks.LoadCallback loadCallback = loader.callback;
                        if (loadCallback != null) {
                            loadCallback.onLoaded(metadataRepo);
                        }
                    }
                    loader.cleanUp();
                    return;
                } catch (Throwable th) {
                    synchronized (loader.lock) {
                        callbacks.LoadCallback failureCallback = loader.callback;
                        if (failureCallback != null) {
                            failureCallback.onFailed(th);
                        }
                    }
                    loader.cleanUp();
                }
                return;
            case 16:
                ((HandlerThread) this.target).quit();
                return;
            case 17:
                ActionMode actionMode = ((i0.ActionModeOwner) this.target).actionMode;
                if (actionMode != null) {
                    // finish() is called only when an action mode exists.
                    actionMode.finish();
                    return;
                }
                return;
            case 18:
                ((i2.ViewCallback) this.target).dispatch();
                return;
            case 19:
                i2.ComposeAccessibilityDelegate delegate = (i2.ComposeAccessibilityDelegate) this.target;
                // Layout is brought up to date first so the semantics check that follows reads the
                // measured tree; the flag is cleared only after both steps finish and stays set if
                // either throws.
                Trace.beginSection("measureAndLayout");
                try {
                    delegate.view.measureAndLayout(true);
                } finally {
                    Trace.endSection();
                }
                Trace.beginSection("checkForSemanticsChanges");
                try {
                    delegate.checkForSemanticsChanges();
                } finally {
                    Trace.endSection();
                }
                delegate.checkingForSemanticsChanges = false;
                return;
            case 20:
                ((i5.QueuedTask) this.target).execute();
                return;
            case 21:
                j1.ContentCaptureManager contentCapture = (j1.ContentCaptureManager) this.target;
                boolean enabled = contentCapture.isEnabled();
                i2.ComposeHostView hostView = contentCapture.view;
                // While content capture is disabled nothing runs and the checking flag is left as
                // it was.
                if (enabled) {
                    Trace.beginSection("ContentCapture:changeChecker");
                    try {
                        hostView.measureAndLayout(true);
                        collection.IntHashSet previousIds = contentCapture.previousNodeIds;
                        int[] elements = previousIds.elements;
                        long[] metadata = previousIds.metadata;
                        // With fewer than two metadata words lastIndex is negative and no slot is
                        // visited.
                        int lastIndex = metadata.length - 2;
                        if (lastIndex >= 0) {
                            int group = 0;
                            // Walks the set's slots group by group; a metadata byte below 0x80 marks an occupied slot.
                            while (true) {
                                long word = metadata[group];
                                // A group whose metadata word fails this mask test is skipped
                                // whole, without looking at its slots.
                                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                    // Full groups have 8 slots and the last has 7. Example: group
                                    // 3 with lastIndex 3 gives ~0 = -1, and -1 >>> 31 = 1, so 7;
                                    // group 2 gives ~(-1) = 0, so 8.
                                    int slotCount = 8 - (~(group - lastIndex) >>> 31);
                                    for (int slot = 0; slot < slotCount; slot++) {
                                        // The low byte of word belongs to the current slot; word
                                        // shifts right 8 bits after each slot to bring up the next
                                        // one.
                                        if ((0xffL & word) < 128L) {
                                            int nodeId = elements[(group << 3) + slot];
                                            // Each node ID seen before but missing from the
                                            // current semantics nodes gets a buffered
                                            // VIEW_DISAPPEAR event and a bounds-update signal.
                                            if (!contentCapture.currentSemanticsNodes().contains(nodeId)) {
                                                contentCapture.bufferedEvents.add(new j1.ContentCaptureEvent(nodeId, contentCapture.eventTimestamp, j1.ContentCaptureEventType.VIEW_DISAPPEAR, null));
                                                contentCapture.boundsUpdates.send(lang.Unit.INSTANCE);
                                            }
                                        }
                                        word >>= 8;
                                    }
                                    // A short group can only be the last one, so the walk stops
                                    // there.
                                    if (slotCount != 8) {
                                        break;
                                    }
                                }
                                if (group == lastIndex) {
                                    break;
                                }
                                group++;
                            }
                        }
                        // Appear events come after the disappear pass and compare the semantics
                        // root with previousRoot; the current node snapshot then goes to
                        // updateNodes and the buffered events are sent.
                        Trace.beginSection("ContentCapture:sendAppearEvents");
                        try {
                            contentCapture.sendAppearEvents(hostView.getSemanticsOwner().getRootNode(), contentCapture.previousRoot);
                        } finally {
                            Trace.endSection();
                        }
                        contentCapture.updateNodes(contentCapture.currentSemanticsNodes());
                        contentCapture.sendBufferedEvents();
                        // The checking flag is cleared only when every step succeeds; an exception
                        // leaves it set.
                        contentCapture.checkingForSemanticsChanges = false;
                    } finally {
                        Trace.endSection();
                    }
                }
                return;
            case 22:
                ((n5.LoopTask) this.target).step();
                return;
            case 23:
                ObjectPair pair = (ObjectPair) this.target;
                ((Context) pair.first).unregisterReceiver((o4.NoisyAudioReceiver) pair.second);
                return;
            case 24:
                o4.NoisyAudioReceiver receiver = (o4.NoisyAudioReceiver) this.target;
                // Acts only while the manager still reports the receiver registered, passing 3 and
                // false to updatePlayWhenReady.
                if (receiver.manager.registered) {
                    receiver.listener.player.updatePlayWhenReady(3, false);
                    return;
                }
                return;
            case 25:
                q4.NetworkTypeDispatch dispatch = (q4.NetworkTypeDispatch) this.target;
                // When the reference yields null, the type change is ignored.
                o5.BandwidthListener bandwidthListener = (o5.BandwidthListener) dispatch.listenerRef.get();
                if (bandwidthListener != null) {
                    int b = dispatch.observer.getNetworkType();
                    o5.BandwidthEstimator estimator = bandwidthListener.estimator;
                    synchronized (estimator) {
                        int previousType = estimator.networkType;
                        // Proceeds only when the previous type is 0 or resets on change are
                        // enabled, and not when the type is unchanged with a country already
                        // known. Example: previous 0, new 4, country null passes; previous 4, new
                        // 4, country set does not.
                        if ((previousType == 0 || estimator.resetOnNetworkChange) && !(previousType == b && estimator.countryCode != null)) {
                            estimator.networkType = b;
                            // For types 1, 0 and 8 the new type is stored, but the estimate and
                            // counters are left untouched.
                            if (b == 1 || b == 0 || b == 8) {
                                return;
                            }
                            // The country is looked up only once: the network country ISO from the
                            // telephony service when non-empty, else the default locale's country,
                            // then normalized.
                            if (estimator.countryCode == null) {
                                Context estimatorContext = estimator.context;
                                String deviceInfo = q4.PlatformUtil.deviceInfo;
                                String countryCode = null;
                                if (estimatorContext != null) {
                                    TelephonyManager telephonyManager = (TelephonyManager) estimatorContext.getSystemService("phone");
                                    if (telephonyManager != null) {
                                        String networkCountryIso = telephonyManager.getNetworkCountryIso();
                                        if (!TextUtils.isEmpty(networkCountryIso)) {
                                            countryCode = networkCountryIso;
                                        }
                                    }
                                }
                                if (countryCode == null) {
                                    countryCode = Locale.getDefault().getCountry();
                                }
                                estimator.countryCode = callbacks.LoadCallback.normalizeCountryCode(countryCode);
                            }
                            estimator.bitrateEstimate = estimator.initialBitrateEstimate(b);
                            // getClass() throws NullPointerException here if the clock is null.
                            estimator.clock.getClass();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // Elapsed time for the flushed sample counts only while transfers are
                            // active; otherwise 0 is reported.
                            int elapsedMs = estimator.activeTransfers > 0 ? (int) (elapsedRealtime - estimator.sampleStartMs) : 0;
                            estimator.maybeNotifySample(estimator.sampleBytes, elapsedMs, estimator.bitrateEstimate);
                            // After the partial sample is reported, counters and the sample window
                            // restart from the current time, so later estimates build only on
                            // samples taken on the new network type.
                            estimator.sampleStartMs = elapsedRealtime;
                            estimator.sampleBytes = 0L;
                            estimator.totalElapsedMs = 0L;
                            estimator.totalBytes = 0L;
                            o5.SampleWindow sampleWindow = estimator.sampleWindow;
                            sampleWindow.samples.clear();
                            sampleWindow.sortOrder = -1;
                            sampleWindow.nextIndex = 0;
                            sampleWindow.totalWeight = 0;
                            return;
                        }
                        return;
                    }
                }
                return;
            case 26:
                q5.VideoSurfaceHost surfaceHost = (q5.VideoSurfaceHost) this.target;
                Surface surface = surfaceHost.surface;
                // Players are detached from the surface before it is released, and only when a
                // surface exists.
                if (surface != null) {
                    for (v4.SurfaceListener surfaceListener : (CopyOnWriteArrayList<v4.SurfaceListener>) surfaceHost.listeners) {
                        surfaceListener.player.setVideoSurface(null);
                    }
                }
                SurfaceTexture surfaceTexture = surfaceHost.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Clearing both fields makes a repeated run release nothing.
                surfaceHost.surfaceTexture = null;
                surfaceHost.surface = null;
                return;
            case 27:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 28:
                v4.PlayerImpl player = (v4.PlayerImpl) this.target;
                ThreadBoundValue sessionState = player.audioSessionState;
                Context playerContext = player.context;
                String playerDeviceInfo = q4.PlatformUtil.deviceInfo;
                int generateAudioSessionId = o4.CloseUtil.getAudioManager(playerContext).generateAudioSessionId();
                // A returned -1 is stored as 0.
                if (generateAudioSessionId == -1) {
                    generateAudioSessionId = 0;
                }
                sessionState.getClass();
                Looper myLooper = Looper.myLooper();
                Object currentValue;
                // The current value comes from the copy owned by the calling thread: the playback
                // copy on the playback looper, otherwise the application copy, with checkState
                // requiring the application looper.
                if (myLooper == ((q4.LooperHandler) sessionState.playbackHandler).handler.getLooper()) {
                    currentValue = sessionState.playbackValue;
                } else {
                    support.SupportUtil.checkState(myLooper == ((q4.LooperHandler) sessionState.applicationHandler).handler.getLooper());
                    currentValue = sessionState.applicationValue;
                }
                // Nothing is sent when the generated ID equals the current one. Example: generate
                // returns -1, it becomes 0, and if the current value is already 0 the task ends
                // here.
                if (((Integer) currentValue).intValue() != generateAudioSessionId) {
                    Integer sessionId = Integer.valueOf(generateAudioSessionId);
                    sessionState.applicationValue = sessionId;
                    // The new ID is written to the application copy directly and posted for the
                    // playback copy; the post is skipped when that looper's thread is no longer
                    // alive.
                    q4.ValueUpdate valueUpdate = new q4.ValueUpdate(sessionState, sessionId, 0);
                    q4.LooperHandler playbackHandler = (q4.LooperHandler) sessionState.playbackHandler;
                    if (playbackHandler.handler.getLooper().getThread().isAlive()) {
                        playbackHandler.post(valueUpdate);
                    }
                    // Both calls carry the new ID, the first with 1 and the second with 2 as the
                    // first argument, and 10 as the second.
                    player.sendRendererMessage(1, 10, Integer.valueOf(generateAudioSessionId));
                    player.sendRendererMessage(2, 10, Integer.valueOf(generateAudioSessionId));
                    return;
                }
                return;
            default:
                OverlayContentRenderer message = (OverlayContentRenderer) this.target;
                try {
                    synchronized (message) {
                    }
                    try {
                        // The message is marked processed in the finally even when handleMessage
                        // throws; a MessageException is logged and rethrown unchecked out of run.
                        message.target.handleMessage(message.type, message.payload);
                        return;
                    } finally {
                        message.markAsProcessed(true);
                    }
                } catch (v4.MessageException e2) {
                    q4.Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e2);
                    throw new RuntimeException(e2);
                }
        }
    }
}
