/*
 * Keeps the player screen's state as one PlaybackUiState in a MutableStateFlow, exposed read-only,
 * and moves it between statuses as callers report new targets, Media3 state changes, errors and
 * recovery attempts. Nearly every handler applies update with copy, so each change is atomic and
 * fields it doesn't name carry over; only a new playback target replaces the whole state. A retry
 * counter and its cap travel in the state: onPlayerError raises the counter and returns the next
 * attempt or null, while the READY, fallback and manual-retry paths reset it.
 */
package com.nordavex.nerdypopcorn.player

import androidx.lifecycle.ViewModel
import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import androidx.media3.common.PlaybackException

class PlayerViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(PlaybackUiState())

    val uiState: StateFlow<PlaybackUiState> = _uiState.asStateFlow()

    fun onPlaybackTargetChanged(
        streamUrl: String,
        title: String,
        subtitle: String,
        imageUrl: String?,
        backdropUrl: String?,
        overlayVisible: Boolean = true,
    ) {
        // Replaces instead of copying, so status, error, retry counter, isPlaying and selected
        // tracks return to PlaybackUiState defaults; only the retry cap carries over from the
        // previous state.
        _uiState.value = PlaybackUiState(
            streamUrl = streamUrl,
            title = title,
            subtitle = subtitle,
            imageUrl = imageUrl,
            backdropUrl = backdropUrl,
            overlayVisible = overlayVisible,
            maxRetryAttempts = _uiState.value.maxRetryAttempts,
        )
    }

    /**
     * Goes straight to RecoveryExhausted and attaches no error object, so the UI gets a terminal
     * status without a classified message.
     */
    fun onMissingStreamUrl() {
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.RecoveryExhausted,
                isPlaying = false,
                error = null,
            )
        }
    }

    /**
     * Unlike onPlaybackLoading, forces the overlay on and leaves isPlaying untouched; the counter
     * restarts at 0 so the fallback stream gets the full retry allowance.
     */
    fun onFallbackStreamStarted() {
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.Loading,
                overlayVisible = true,
                retryAttempt = 0,
                error = null,
            )
        }
    }

    fun onPlaybackLoading() {
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.Loading,
                isPlaying = false,
                error = null,
            )
        }
    }

    /**
     * Stores the attempt unchecked; a non-zero counter later makes BUFFERING show as Retrying in
     * onPlaybackStateChanged.
     */
    fun onRetryStarted(retryAttempt: Int) {
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.Loading,
                retryAttempt = retryAttempt,
                error = null,
            )
        }
    }

    fun onPlaybackRetrySettingsChanged(maxRetryAttempts: Int) {
        _uiState.update {
            it.copy(
                maxRetryAttempts = maxRetryAttempts.coerceAtLeast(0),
            )
        }
    }

    /**
     * Overwrites both tracks, so a null argument clears that track; onVideoTrackInfoChanged
     * changes only the video track.
     */
    fun onTrackInfoChanged(videoTrackInfo: VideoTrackInfo?, audioTrackInfo: AudioTrackInfo?) {
        _uiState.update {
            it.copy(
                selectedVideoTrack = videoTrackInfo,
                selectedAudioTrack = audioTrackInfo,
            )
        }
    }

    fun onVideoTrackInfoChanged(videoTrackInfo: VideoTrackInfo?) {
        _uiState.update {
            it.copy(selectedVideoTrack = videoTrackInfo)
        }
    }

    /**
     * Audio playing without rendered video still yields isPlaying false.
     */
    fun onIsPlayingChanged(isPlaying: Boolean, isRenderingVideo: Boolean = true) {
        _uiState.update {
            it.copy(isPlaying = isPlaying && isRenderingVideo)
        }
    }

    /**
     * For READY, IDLE and BUFFERING, when isIntentionallyStopped is false and the current status
     * is a terminal recovery state, only isPlaying is cleared so the failure status stays; ENDED
     * ignores that flag, and unknown state values leave the state unchanged.
     */
    fun onPlaybackStateChanged(playbackState: Int, playWhenReady: Boolean, isIntentionallyStopped: Boolean = true) {
        _uiState.update { state ->
            when (playbackState) {
                Player.STATE_READY -> {
                    if (!isIntentionallyStopped && state.playbackStatus.isTerminalRecoveryState()) {
                        state.copy(isPlaying = false)
                    } else if (isIntentionallyStopped) {
                        // This READY path clears the error and the counter and lets isPlaying
                        // follow playWhenReady; the remaining READY case gives Prepared with
                        // isPlaying false.
                        state.copy(
                            playbackStatus = PlaybackStatus.Ready,
                            error = null,
                            retryAttempt = 0,
                            isPlaying = playWhenReady,
                        )
                    } else {
                        state.copy(playbackStatus = PlaybackStatus.Prepared, isPlaying = false)
                    }
                }
                Player.STATE_IDLE -> {
                    if (!isIntentionallyStopped && state.playbackStatus.isTerminalRecoveryState()) {
                        state.copy(isPlaying = false)
                    } else {
                        state.copy(
                            playbackStatus = PlaybackStatus.Idle,
                            isPlaying = false,
                        )
                    }
                }
                Player.STATE_BUFFERING -> {
                    if (!isIntentionallyStopped && state.playbackStatus.isTerminalRecoveryState()) {
                        state.copy(isPlaying = false)
                    } else {
                        // For example retryAttempt 2 shows Retrying, while 0 shows Buffering.
                        state.copy(
                            playbackStatus = if (state.retryAttempt > 0) {
                                PlaybackStatus.Retrying
                            } else {
                                PlaybackStatus.Buffering
                            },
                            isPlaying = false,
                        )
                    }
                }
                Player.STATE_ENDED -> state.copy(
                    playbackStatus = PlaybackStatus.Ended,
                    isPlaying = false,
                )
                else -> state
            }
        }
    }

    /**
     * Returns the retry attempt to launch, or null when no further retry should happen.
     */
    fun onPlayerError(
        error: PlaybackException,
        maxRetryAttempts: Int,
        httpStatus: Int? = null,
        retryAfterMs: Long? = null,
        countAttempt: Boolean = true,
    ): Int? {
        val maxAttempts = maxRetryAttempts.coerceAtLeast(0)
        var resolvedAttempt: Int? = null
        // resolvedAttempt is set inside the lambda; if update reruns it after a concurrent change,
        // the value from the run that commits is the one returned.
        _uiState.update { state ->
            val actualAttempt = state.retryAttempt + if (countAttempt) 1 else 0
            val failure = classifiedPlaybackFailure(error, httpStatus, retryAfterMs)
            // Trace with cap 5: counter 2 gives attempt 3, so a retryable error returns 3, sets
            // Reconnecting and clears the error; counter 5 gives 6 > 5, so null is returned,
            // RecoveryExhausted is set, the counter is stored as 5 and the classified error
            // attached. A cap of 0 exhausts on the first error, and countAttempt false never
            // retries and keeps the counter.
            val shouldLaunchRetry = countAttempt && failure.retryable && actualAttempt <= maxAttempts
            resolvedAttempt = actualAttempt.takeIf { shouldLaunchRetry }
            state.copy(
                playbackStatus = if (shouldLaunchRetry) PlaybackStatus.Reconnecting else PlaybackStatus.RecoveryExhausted,
                isPlaying = false,
                retryAttempt = if (countAttempt) actualAttempt.coerceAtMost(maxAttempts) else state.retryAttempt,
                maxRetryAttempts = maxAttempts,
                error = if (shouldLaunchRetry) null else failure.toPlaybackError(error),
            )
        }
        return resolvedAttempt
    }

    /**
     * Status comes from the reason via liveRecoveryStatus; an attempt below 1 is stored as 1 and a
     * negative cap as 0.
     */
    fun onLiveRecoveryStarted(reason: String, attempt: Int, maxAttempts: Int) {
        _uiState.update {
            it.copy(
                playbackStatus = liveRecoveryStatus(reason),
                isPlaying = false,
                retryAttempt = attempt.coerceAtLeast(1),
                maxRetryAttempts = maxAttempts.coerceAtLeast(0),
                error = null,
            )
        }
    }

    /**
     * Always ends in RecoveryExhausted; reported attempts are capped, e.g. 7 with max 5 stores 5.
     * An error object is built only when a PlaybackException is passed, otherwise error is
     * cleared.
     */
    fun onLiveRecoveryFailed(
        reason: String,
        attempts: Int,
        maxAttempts: Int,
        error: PlaybackException? = null,
        httpStatus: Int? = null,
        retryAfterMs: Long? = null,
    ) {
        val boundedMaxAttempts = maxAttempts.coerceAtLeast(0)
        val failure = error?.let { playbackError ->
            classifiedPlaybackFailure(playbackError, httpStatus, retryAfterMs).toPlaybackError(playbackError)
        }
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.RecoveryExhausted,
                isPlaying = false,
                retryAttempt = attempts.coerceAtMost(boundedMaxAttempts),
                maxRetryAttempts = boundedMaxAttempts,
                error = failure,
            )
        }
    }

    /**
     * Classifies with a link-scrubbed message, then lets resolvedPlaybackError override the result
     * using the HTTP status.
     */
    private fun classifiedPlaybackFailure(error: PlaybackException, httpStatus: Int?, retryAfterMs: Long?) =
        resolvedPlaybackError(
            classified = NerdyErrorClassifier.classify(
                throwable = error,
                area = NerdyErrorArea.Playback,
                rawMessage = detailedPlaybackMessage(error),
            ),
            httpStatus = httpStatus,
            retryAfterMs = retryAfterMs,
        )

    fun onVodRecoveryStarted(reason: String, attempt: Int, maxAttempts: Int) {
        _uiState.update {
            it.copy(
                playbackStatus = liveRecoveryStatus(reason),
                isPlaying = false,
                retryAttempt = attempt.coerceAtLeast(1),
                maxRetryAttempts = maxAttempts.coerceAtLeast(0),
                error = null,
            )
        }
    }

    /**
     * Same as onLiveRecoveryFailed without an exception, so error is always cleared.
     */
    fun onVodRecoveryFailed(reason: String, attempts: Int, maxAttempts: Int) {
        val boundedMaxAttempts = maxAttempts.coerceAtLeast(0)
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.RecoveryExhausted,
                isPlaying = false,
                retryAttempt = attempts.coerceAtMost(boundedMaxAttempts),
                maxRetryAttempts = boundedMaxAttempts,
                error = null,
            )
        }
    }

    fun showOverlay() {
        _uiState.update { it.copy(overlayVisible = true) }
    }

    fun toggleOverlay() {
        _uiState.update { it.copy(overlayVisible = !it.overlayVisible) }
    }

    fun hideOverlay() {
        _uiState.update { it.copy(overlayVisible = false) }
    }

    /**
     * Resets the counter so a user retry gets the full allowance; overlay and isPlaying stay as
     * they are.
     */
    fun onManualRetryRequested() {
        _uiState.update {
            it.copy(
                playbackStatus = PlaybackStatus.Loading,
                retryAttempt = 0,
                error = null,
            )
        }
    }

    /**
     * Acts only from a terminal recovery status, returning to Idle with the overlay hidden; any
     * other status is left as is, so dismissing mid-recovery does nothing.
     */
    fun dismissLiveFailure() {
        _uiState.update { state ->
            if (state.playbackStatus.isTerminalRecoveryState()) {
                state.copy(
                    overlayVisible = false,
                    playbackStatus = PlaybackStatus.Idle,
                    retryAttempt = 0,
                    isPlaying = false,
                    error = null,
                )
            } else {
                state
            }
        }
    }

    companion object {
        const val DEFAULT_MAX_RETRY_ATTEMPTS = 5
    }
}
