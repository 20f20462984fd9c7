/*
 * Captures a large set of player-screen values and state holders at construction and, on a
 * no-argument invoke, hands every one of them to PlayerScreenKt.playerScreenAction, returning its
 * result. Construction and invoke are its only steps. It holds no logic of its own: each field is
 * written once in the constructor and read once per invoke, in the same order as declared. Because
 * many arguments share a type, that order is the one thing that keeps each value in its intended
 * parameter slot.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodProgressRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;

import r0.p2_2;

public final class PlayerScreenLambda2 implements jb.a_2 {
    /**
     * Primitive captures (autoPlay, startPositionMillis, isLiveStream, startTimeMillis) are copied
     * by value at construction, so every later invoke sees them exactly as they were then.
     */
    public final boolean autoPlay;
    /**
     * Most captured fields share the type r0.a1_2. The compiler cannot catch two of them being
     * swapped here, in the constructor or in the invoke call, so these three lists must stay in
     * the same order.
     */
    public final r0.a1_2 controlsVisible;
    public final r0.a1_2 showSubtitles;
    /**
     * The r0.z0_2 and r0.y0_2 fields sit among the r0.a1_2 ones by position rather than being
     * grouped by type. Their place must match the parameter order of
     * PlayerScreenKt.playerScreenAction.
     */
    public final r0.z0_2 playbackSpeed;
    public final r0.a1_2 audioTrackIndex;
    public final r0.a1_2 subtitleTrackIndex;
    public final r0.a1_2 volumeLevel;
    public final r0.a1_2 brightnessLevel;
    public final r0.a1_2 aspectRatio;
    public final r0.a1_2 seekPosition;
    public final r0.a1_2 bufferingState;
    public final r0.a1_2 errorMessage;
    public final r0.a1_2 sleepTimerMinutes;
    public final r0.a1_2 isLocked;
    public final r0.a1_2 isMuted;
    /**
     * This is the only m1.y_2 capture. It is passed through unchanged.
     */
    public final m1.y_2 focusRequester;
    public final r0.a1_2 pipEnabled;
    public final r0.z0_2 resumeOffset;
    public final r0.a1_2 castState;
    public final r0.a1_2 chapterIndex;
    public final r0.a1_2 qualityLevel;
    public final r0.a1_2 skipIntroVisible;
    public final r0.a1_2 nextEpisodeVisible;
    public final r0.a1_2 progressMillis;
    public final r0.a1_2 durationMillis;
    public final r0.z0_2 bookmarkIndex;
    public final r0.a1_2 trackCount;
    public final r0.a1_2 speedOptions;
    public final r0.a1_2 surfaceReady;
    public final r0.a1_2 hdrEnabled;
    public final r0.a1_2 overlayVisible;
    public final r0.y0_2 dragState;
    public final r0.y0_2 pauseOnFocusLoss;
    public final r0.y0_2 retryCount;
    public final r0.y0_2 maxRetries;
    public final r0.y0_2 timeoutMillis;
    public final r0.a1_2 gestureEnabled;
    public final r0.a1_2 doubleTapEnabled;
    /**
     * Held as a plain long rather than a state holder, so it stays fixed for the life of this
     * object.
     */
    public final long startPositionMillis;
    public final boolean isLiveStream;
    /**
     * Reference fields such as playbackRequest, playerViewModel and vodProgressRepository are
     * final references, not copies. invoke hands over the same instances each time, so any change
     * the callee should see has to happen inside those objects.
     */
    public final PlaybackRequest playbackRequest;
    public final long startTimeMillis;
    public final r0.a1_2 audioSelector;
    public final r0.z0_2 subtitleSelector;
    public final PlayerViewModel playerViewModel;
    public final n4.d1_2 settingsRepository;
    /**
     * onDismiss and onProgressSaved are stored only to be passed on. This class never calls them
     * itself.
     */
    public final jb.a_2 onDismiss;
    public final r0.a1_2 controlsState;
    public final r0.a1_2 screenDimState;
    /**
     * The constructor receives this as a r0.a1_2 but stores it under the p2_2 type, which r0.a1_2
     * must be assignable to. It is handed on through that declared type.
     */
    public final p2_2 lockState;
    public final r0.a1_2 orientationListener;
    public final r0.a1_2 keepScreenOn;
    /**
     * Passed through untouched. This class starts no work of its own on the scope.
     */
    public final ub.y_2 coroutineScope;
    public final r0.a1_2 touchState;
    public final r0.z0_2 retainedPosition;
    public final r0.z0_2 seekDebounce;
    public final VodProgressRepository vodProgressRepository;
    public final jb.c_2 onProgressSaved;
    public final r0.a1_2 menuState;
    public final r0.a1_2 trackState;
    public final r0.a1_2 speedState;
    public final r0.a1_2 sleepState;
    public final r0.a1_2 chapterState;
    public final r0.y0_2 hideDelayMillis;
    public final r0.y0_2 showDelayMillis;
    /**
     * Passed through like the rest. Nothing here reads or branches on its value.
     */
    public final PlayerTarget playerTarget;
    public final r0.z0_2 resumeSelector;
    public final r0.a1_2 errorState;
    public final r0.a1_2 bufferState;
    public final r0.y0_2 retryLimit;

    /**
     * Stores each of the seventy arguments in the field of the same name and does nothing else.
     * There is no null check, copying or validation, so a null given here reaches
     * playerScreenAction as null.
     */
    public PlayerScreenLambda2(boolean autoPlay, r0.a1_2 controlsVisible, r0.a1_2 showSubtitles, r0.z0_2 playbackSpeed, r0.a1_2 audioTrackIndex, r0.a1_2 subtitleTrackIndex, r0.a1_2 volumeLevel, r0.a1_2 brightnessLevel, r0.a1_2 aspectRatio, r0.a1_2 seekPosition, r0.a1_2 bufferingState, r0.a1_2 errorMessage, r0.a1_2 sleepTimerMinutes, r0.a1_2 isLocked, r0.a1_2 isMuted, m1.y_2 focusRequester, r0.a1_2 pipEnabled, r0.z0_2 resumeOffset, r0.a1_2 castState, r0.a1_2 chapterIndex, r0.a1_2 qualityLevel, r0.a1_2 skipIntroVisible, r0.a1_2 nextEpisodeVisible, r0.a1_2 progressMillis, r0.a1_2 durationMillis, r0.z0_2 bookmarkIndex, r0.a1_2 trackCount, r0.a1_2 speedOptions, r0.a1_2 surfaceReady, r0.a1_2 hdrEnabled, r0.a1_2 overlayVisible, r0.y0_2 dragState, r0.y0_2 pauseOnFocusLoss, r0.y0_2 retryCount, r0.y0_2 maxRetries, r0.y0_2 timeoutMillis, r0.a1_2 gestureEnabled, r0.a1_2 doubleTapEnabled, long startPositionMillis, boolean isLiveStream, PlaybackRequest playbackRequest, long startTimeMillis, r0.a1_2 audioSelector, r0.z0_2 subtitleSelector, PlayerViewModel playerViewModel, n4.d1_2 settingsRepository, jb.a_2 onDismiss, r0.a1_2 controlsState, r0.a1_2 screenDimState, r0.a1_2 lockState, r0.a1_2 orientationListener, r0.a1_2 keepScreenOn, ub.y_2 coroutineScope, r0.a1_2 touchState, r0.z0_2 retainedPosition, r0.z0_2 seekDebounce, VodProgressRepository vodProgressRepository, jb.c_2 onProgressSaved, r0.a1_2 menuState, r0.a1_2 trackState, r0.a1_2 speedState, r0.a1_2 sleepState, r0.a1_2 chapterState, r0.y0_2 hideDelayMillis, r0.y0_2 showDelayMillis, PlayerTarget playerTarget, r0.z0_2 resumeSelector, r0.a1_2 errorState, r0.a1_2 bufferState, r0.y0_2 retryLimit) {
        this.autoPlay = autoPlay;
        this.controlsVisible = controlsVisible;
        this.showSubtitles = showSubtitles;
        this.playbackSpeed = playbackSpeed;
        this.audioTrackIndex = audioTrackIndex;
        this.subtitleTrackIndex = subtitleTrackIndex;
        this.volumeLevel = volumeLevel;
        this.brightnessLevel = brightnessLevel;
        this.aspectRatio = aspectRatio;
        this.seekPosition = seekPosition;
        this.bufferingState = bufferingState;
        this.errorMessage = errorMessage;
        this.sleepTimerMinutes = sleepTimerMinutes;
        this.isLocked = isLocked;
        this.isMuted = isMuted;
        this.focusRequester = focusRequester;
        this.pipEnabled = pipEnabled;
        this.resumeOffset = resumeOffset;
        this.castState = castState;
        this.chapterIndex = chapterIndex;
        this.qualityLevel = qualityLevel;
        this.skipIntroVisible = skipIntroVisible;
        this.nextEpisodeVisible = nextEpisodeVisible;
        this.progressMillis = progressMillis;
        this.durationMillis = durationMillis;
        this.bookmarkIndex = bookmarkIndex;
        this.trackCount = trackCount;
        this.speedOptions = speedOptions;
        this.surfaceReady = surfaceReady;
        this.hdrEnabled = hdrEnabled;
        this.overlayVisible = overlayVisible;
        this.dragState = dragState;
        this.pauseOnFocusLoss = pauseOnFocusLoss;
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
        this.timeoutMillis = timeoutMillis;
        this.gestureEnabled = gestureEnabled;
        this.doubleTapEnabled = doubleTapEnabled;
        this.startPositionMillis = startPositionMillis;
        this.isLiveStream = isLiveStream;
        this.playbackRequest = playbackRequest;
        this.startTimeMillis = startTimeMillis;
        this.audioSelector = audioSelector;
        this.subtitleSelector = subtitleSelector;
        this.playerViewModel = playerViewModel;
        this.settingsRepository = settingsRepository;
        this.onDismiss = onDismiss;
        this.controlsState = controlsState;
        this.screenDimState = screenDimState;
        this.lockState = lockState;
        this.orientationListener = orientationListener;
        this.keepScreenOn = keepScreenOn;
        this.coroutineScope = coroutineScope;
        this.touchState = touchState;
        this.retainedPosition = retainedPosition;
        this.seekDebounce = seekDebounce;
        this.vodProgressRepository = vodProgressRepository;
        this.onProgressSaved = onProgressSaved;
        this.menuState = menuState;
        this.trackState = trackState;
        this.speedState = speedState;
        this.sleepState = sleepState;
        this.chapterState = chapterState;
        this.hideDelayMillis = hideDelayMillis;
        this.showDelayMillis = showDelayMillis;
        this.playerTarget = playerTarget;
        this.resumeSelector = resumeSelector;
        this.errorState = errorState;
        this.bufferState = bufferState;
        this.retryLimit = retryLimit;
    }

    @Override
    public final Object invoke() {
        // Each call reads the final fields afresh, so the same values and objects go in every
        // time. Calling invoke more than once repeats the action with identical inputs.
        return PlayerScreenKt.playerScreenAction(this.autoPlay, this.controlsVisible, this.showSubtitles, this.playbackSpeed, this.audioTrackIndex, this.subtitleTrackIndex, this.volumeLevel, this.brightnessLevel, this.aspectRatio, this.seekPosition, this.bufferingState, this.errorMessage, this.sleepTimerMinutes, this.isLocked, this.isMuted, this.focusRequester, this.pipEnabled, this.resumeOffset, this.castState, this.chapterIndex, this.qualityLevel, this.skipIntroVisible, this.nextEpisodeVisible, this.progressMillis, this.durationMillis, this.bookmarkIndex, this.trackCount, this.speedOptions, this.surfaceReady, this.hdrEnabled, this.overlayVisible, this.dragState, this.pauseOnFocusLoss, this.retryCount, this.maxRetries, this.timeoutMillis, this.gestureEnabled, this.doubleTapEnabled, this.startPositionMillis, this.isLiveStream, this.playbackRequest, this.startTimeMillis, this.audioSelector, this.subtitleSelector, this.playerViewModel, this.settingsRepository, this.onDismiss, this.controlsState, this.screenDimState, this.lockState, this.orientationListener, this.keepScreenOn, this.coroutineScope, this.touchState, this.retainedPosition, this.seekDebounce, this.vodProgressRepository, this.onProgressSaved, this.menuState, this.trackState, this.speedState, this.sleepState, this.chapterState, this.hideDelayMillis, this.showDelayMillis, this.playerTarget, this.resumeSelector, this.errorState, this.bufferState, this.retryLimit);
    }
}
