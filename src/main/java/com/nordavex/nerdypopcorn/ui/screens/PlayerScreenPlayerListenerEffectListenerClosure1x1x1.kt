/*
 * Routes Media3 player callbacks for one playback session into shared Compose state holders, the
 * view model and diagnostics logs, with separate live and VOD branches in each callback. Every
 * callback except the error code read first passes the captured request, stream URL, media id and
 * disposed flag to isCurrentListenerEvent, and drops the event when that returns false. Buffering,
 * ready, progress and first-frame times go into MutableLongState holders that other screen code
 * reads too, and recovery counters go back to zero only once a frame has rendered. Errors are
 * classified and then lead to one of three outcomes: advancing activeStreamIndex to the next URL,
 * calling scheduleLiveRecovery, or publishing a PlayerErrorRetryRequest with a fresh id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.player.LivePlaybackDiagnostics
import com.nordavex.nerdypopcorn.player.LiveRecoveryFailureContext
import com.nordavex.nerdypopcorn.player.PlaybackFailureClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerTrackInspector
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import com.nordavex.nerdypopcorn.player.ProviderPlaybackHttpErrorTracker
import com.nordavex.nerdypopcorn.player.VideoTrackInfo
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.player.providerHttpStatus
import com.nordavex.nerdypopcorn.player.retainLiveRecoveryFailure
import java.util.concurrent.atomic.AtomicReference
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize

/**
 * Keeps no mutable state of its own. Every changing value is a state holder passed in, so each
 * write here is visible to everything else holding the same object. listenerRequest,
 * listenerStreamUrl and listenerMediaId identify the session this listener belongs to and feed the
 * staleness guard and the HTTP status lookup. playbackRequest and activeStreamUrl go into logs,
 * classification and retry requests.
 */
internal class PlayerScreenPlayerListenerEffectListenerClosure1x1x1(
    private val isVodPlayback: Boolean,
    private val viewModel: PlayerViewModel,
    private val player: Player,
    private val playbackRequest: PlaybackRequest?,
    private val activeStreamUrl: String,
    private val playbackTarget: PlayerTarget,
    private val handleVodPlaybackEnded: () -> Unit,
    private val disposed: AtomicReference<Boolean?>,
    private val isCurrentPlaybackEvent: (PlaybackRequest?, String, String) -> Boolean,
    private val listenerRequest: PlaybackRequest?,
    private val listenerStreamUrl: String,
    private val listenerMediaId: String,
    private val vodFirstFrameRendered: MutableState<Boolean>,
    private val liveFirstFrameRendered: MutableState<Boolean>,
    private val liveBufferingStartedAtMillis: MutableLongState,
    private val liveReadyStartedAtMillis: MutableLongState,
    private val liveLastProgressAtMillis: MutableLongState,
    private val liveRecoveryAttempt: MutableIntState,
    private val vodBufferingStartedAtMillis: MutableLongState,
    private val vodReadyStartedAtMillis: MutableLongState,
    private val recentPlaybackError: MutableState<String?>,
    private val vodLastProgressAtMillis: MutableLongState,
    private val reportPlaybackStable: (String) -> Unit,
    private val vodLastObservedPositionMillis: MutableLongState,
    private val vodRecoveryAttempt: MutableIntState,
    private val liveLastObservedPositionMillis: MutableLongState,
    private val liveVideoFrameWatchdog: LiveVideoFrameWatchdogState,
    private val learnLiveQualityBadge: (VideoTrackInfo?) -> Unit,
    private val currentLiveVideoTrackInfo: () -> VideoTrackInfo?,
    private val vodVideoFrameWatchdog: LiveVideoFrameWatchdogState,
    private val lastLiveRecoveryFailure: MutableState<LiveRecoveryFailureContext?>,
    private val liveLoadStartedAtMillis: MutableLongState,
    private val vodLoadStartedAtMillis: MutableLongState,
    private val currentVodVideoTrack: () -> VideoTrackInfo?,
    private val vodAudioTracks: MutableState<List<AudioTrackSelectionInfo>>,
    private val selectedVodAudioTrackId: MutableState<String?>,
    private val vodSubtitleTracks: MutableState<List<SubtitleTrackInfo>>,
    private val selectedVodSubtitleTrackId: MutableState<String?>,
    private val lastLoggedVodTrackLabel: MutableState<String?>,
    private val persistVodProgress: (String) -> Unit,
    private val scheduleLiveRecovery: (String, PlaybackException?) -> Unit,
    private val maxRetryAttempts: Int,
    private val retryDelayMillis: Long,
    private val livePlaybackStartedAtMillis: Long,
    private val activeStreamIndex: MutableIntState,
    private val playerErrorRetryRequestId: MutableLongState,
    private val pendingPlayerErrorRetry: MutableState<PlayerErrorRetryRequest?>,
) : Player.Listener {
    // Sends isPlaying to the view model along with whether the first frame has rendered for the
    // current mode, then records position and time for whichever mode is active.
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (
            !isCurrentListenerEvent(
                disposed = disposed,
                isCurrentPlaybackEvent = isCurrentPlaybackEvent,
                listenerRequest = listenerRequest,
                listenerStreamUrl = listenerStreamUrl,
                listenerMediaId = listenerMediaId,
            )
        ) {
            // A listener from an earlier session or one already disposed must not write into the
            // current session's state.
            return
        }
        val renderedFrame = renderedFrameForPlayback(
            isVodPlayback = isVodPlayback,
            vodFirstFrameRendered = vodFirstFrameRendered.value,
            liveFirstFrameRendered = liveFirstFrameRendered.value,
        )
        viewModel.onIsPlayingChanged(isPlaying, renderedFrame)
        // Stability counts only when playing and a frame has been drawn, so playback that starts
        // before any frame is not reported as stable.
        if (isPlaying && renderedFrame) {
            reportPlaybackStable("is_playing_${playbackTarget.mediaId}")
        }
        if (isVodPlayback && isPlaying) {
            val now = System.currentTimeMillis()
            // Position is clamped at 0 and stored together with the wall-clock time it was seen,
            // so both values describe the same moment.
            vodLastObservedPositionMillis.longValue = player.currentPosition.coerceAtLeast(0L)
            vodLastProgressAtMillis.longValue = now
            // Logs recovery success only while a recovery attempt is counted and a frame has
            // already rendered. This callback leaves vodRecoveryAttempt unchanged.
            if (vodFirstFrameRendered.value && vodRecoveryAttempt.intValue > 0) {
                LivePlaybackDiagnostics.logVodRecoverySuccess(
                    request = playbackRequest,
                    streamUrl = activeStreamUrl,
                    action = "is_playing_after_recovery",
                )
            }
        }
        if (!isVodPlayback && isPlaying) {
            val now = System.currentTimeMillis()
            liveLastObservedPositionMillis.longValue = player.currentPosition.coerceAtLeast(0L)
            liveLastProgressAtMillis.longValue = now
            // The live recovery counter resets only after a live frame has rendered, so a stream
            // that reports playing without drawing anything keeps its attempt count.
            if (liveFirstFrameRendered.value) {
                liveRecoveryAttempt.intValue = 0
            }
        }
    }

    // Picks the selected video track from the current tracks, using the reported size only through
    // knownVideoDimensionOrNull, and refreshes the audio track in the view model at the same time.
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (
            !isCurrentListenerEvent(
                disposed = disposed,
                isCurrentPlaybackEvent = isCurrentPlaybackEvent,
                listenerRequest = listenerRequest,
                listenerStreamUrl = listenerStreamUrl,
                listenerMediaId = listenerMediaId,
            )
        ) {
            return
        }
        val videoTrackInfo = PlayerTrackInspector.selectedVideoTrack(
            tracks = player.currentTracks,
            reportedWidth = videoSize.width.knownVideoDimensionOrNull(),
            reportedHeight = videoSize.height.knownVideoDimensionOrNull(),
        )
        viewModel.onTrackInfoChanged(
            videoTrackInfo = videoTrackInfo,
            audioTrackInfo = PlayerTrackInspector.selectedAudioTrack(player.currentTracks),
        )
        learnLiveQualityBadge(videoTrackInfo)
        if (isVodPlayback) {
            val track = currentVodVideoTrack()
            val label = track?.let { debugLabel(it) } ?: "unknown"
            // Logs only when the label changes, so repeated size events for the same track log
            // once. The fallback label "unknown" is stored as well, so a missing track is logged
            // once until a real one appears.
            if (label != lastLoggedVodTrackLabel.value) {
                lastLoggedVodTrackLabel.value = label
                LivePlaybackDiagnostics.logVodTrackSelected(playbackRequest, activeStreamUrl, track)
            }
        }
    }

    // Integer states follow the existing comments: 2 buffering, 3 ready, 4 ended. Other states
    // only reach the view model and, for live, the state log.
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (
            !isCurrentListenerEvent(
                disposed = disposed,
                isCurrentPlaybackEvent = isCurrentPlaybackEvent,
                listenerRequest = listenerRequest,
                listenerStreamUrl = listenerStreamUrl,
                listenerMediaId = listenerMediaId,
            )
        ) {
            return
        }
        val renderedFrame = renderedFrameForPlayback(
            isVodPlayback = isVodPlayback,
            vodFirstFrameRendered = vodFirstFrameRendered.value,
            liveFirstFrameRendered = liveFirstFrameRendered.value,
        )
        viewModel.onPlaybackStateChanged(
            playbackState,
            player.isPlaying,
            renderedFrame,
        )
        // Each live state change is logged with the buffer ahead of the playhead. For example,
        // bufferedPosition 18000 and currentPosition 15000 log 3000; a negative gap logs 0.
        if (!isVodPlayback) {
            val now = System.currentTimeMillis()
            LivePlaybackDiagnostics.logStateChanged(
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                playbackState = playbackState,
                playWhenReady = player.playWhenReady,
                isPlaying = player.isPlaying,
                bufferedMs = (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L),
                positionMs = player.currentPosition.coerceAtLeast(0L),
            )
            // 2 = buffering, 3 = ready
            if (playbackState == 2 && liveBufferingStartedAtMillis.longValue == 0L) {
                // 0 means "not buffering". Because the time is set only while it is 0, repeated
                // BUFFERING reports keep the earliest start time.
                liveBufferingStartedAtMillis.longValue = now
                LivePlaybackDiagnostics.logBufferingStarted(playbackRequest, activeStreamUrl)
            } else if (playbackState == 3) {
                // Ready time is kept from the first READY and is never cleared in this listener.
                if (liveReadyStartedAtMillis.longValue == 0L) {
                    liveReadyStartedAtMillis.longValue = now
                }
                // For example, buffering that started at 10000 and becomes ready at 12500 logs
                // 2500 ms. The start is then reset to 0 so the next BUFFERING begins a new
                // interval.
                if (liveBufferingStartedAtMillis.longValue > 0L) {
                    LivePlaybackDiagnostics.logBufferingEnded(
                        request = playbackRequest,
                        streamUrl = activeStreamUrl,
                        durationMs = now - liveBufferingStartedAtMillis.longValue,
                    )
                    liveBufferingStartedAtMillis.longValue = 0L
                }
                // READY while paused, or before the first frame, is not treated as progress and
                // does not clear recovery attempts.
                if (player.playWhenReady && liveFirstFrameRendered.value) {
                    liveLastProgressAtMillis.longValue = now
                    liveRecoveryAttempt.intValue = 0
                }
            }
        } else {
            val vodNow = System.currentTimeMillis()
            // VOD uses the same bookkeeping as live but logs nothing on buffering start or end,
            // and it does not touch vodRecoveryAttempt.
            if (playbackState == 2 && vodBufferingStartedAtMillis.longValue == 0L) {
                vodBufferingStartedAtMillis.longValue = vodNow
            } else if (playbackState == 3) {
                if (vodReadyStartedAtMillis.longValue == 0L) {
                    vodReadyStartedAtMillis.longValue = vodNow
                }
                // Runs on every VOD READY, with a reason tag that includes the media id.
                updateVodAudioStatus(
                    player,
                    viewModel,
                    recentPlaybackError,
                    "vod_ready_${playbackTarget.mediaId}",
                )
                if (vodBufferingStartedAtMillis.longValue > 0L) {
                    vodBufferingStartedAtMillis.longValue = 0L
                }
                if (player.playWhenReady && vodFirstFrameRendered.value) {
                    vodLastProgressAtMillis.longValue = vodNow
                }
            }
        }
        // 4 = ended
        if (isVodPlayback && playbackState == 4) {
            // Only VOD handles the ended state. For live playback, ENDED only updates the view
            // model and the state log.
            handleVodPlaybackEnded()
        }
    }

    // Sends the new tracks, along with all VOD audio, subtitle and label holders, to
    // updateTrackSelections, which handles both modes.
    override fun onTracksChanged(tracks: Tracks) {
        if (
            !isCurrentListenerEvent(
                disposed = disposed,
                isCurrentPlaybackEvent = isCurrentPlaybackEvent,
                listenerRequest = listenerRequest,
                listenerStreamUrl = listenerStreamUrl,
                listenerMediaId = listenerMediaId,
            )
        ) {
            return
        }
        updateTrackSelections(
            isVodPlayback,
            player,
            playbackTarget,
            viewModel,
            learnLiveQualityBadge,
            currentVodVideoTrack,
            playbackRequest,
            activeStreamUrl,
            vodAudioTracks,
            selectedVodAudioTrackId,
            vodSubtitleTracks,
            selectedVodSubtitleTrackId,
            recentPlaybackError,
            lastLoggedVodTrackLabel,
            tracks,
        )
    }

    // The error code is read before the staleness guard, but nothing acts on it unless the event
    // belongs to the current session.
    override fun onPlayerError(error: PlaybackException) {
        val errorCode = error.errorCode
        if (
            !isCurrentListenerEvent(
                disposed = disposed,
                isCurrentPlaybackEvent = isCurrentPlaybackEvent,
                listenerRequest = listenerRequest,
                listenerStreamUrl = listenerStreamUrl,
                listenerMediaId = listenerMediaId,
            )
        ) {
            return
        }

        // Called for every current error, live or VOD, before any recovery decision, tagged
        // "error".
        persistVodProgress("error")

        // Live path: it always returns from this block, so the VOD handling below runs only for
        // VOD playback.
        if (!isVodPlayback) {
            LivePlaybackDiagnostics.logError(playbackRequest, activeStreamUrl, error)
            // The HTTP status comes from the exception itself if it carries one. Otherwise the
            // tracker's most recent status for this player and session identity is used.
            val responseCode = error.providerHttpStatus() ?: ProviderPlaybackHttpErrorTracker.recentHttpStatus(
                owner = player,
                sourceId = listenerRequest?.sourceId,
                mediaId = listenerMediaId,
                streamUrl = listenerStreamUrl,
            )
            // The retained failure combines the previous value with this error. Classification
            // then uses the retained cause and status when present, so an earlier failure in the
            // same session can decide the outcome.
            lastLiveRecoveryFailure.value = retainLiveRecoveryFailure(
                lastLiveRecoveryFailure.value,
                error,
                responseCode,
            )
            val classification = PlaybackFailureClassifier.classify(
                error = lastLiveRecoveryFailure.value?.cause ?: error,
                providerHttpStatus = lastLiveRecoveryFailure.value?.providerHttpStatus,
                refreshAfterMs = playbackRequest?.streamUrlExpiresAtEpochMillis,
            )
            LivePlaybackDiagnostics.logFailureClassification(
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                classification = classification,
            )
            // When the classifier refuses recovery, the reason label carries both the error code
            // name and the classifier's reason, and the fallback stream is never tried.
            if (!classification.allowsRecovery) {
                scheduleLiveRecovery(
                    "player_error_${error.errorCodeName}_${classification.reason.diagnosticLabel}",
                    error,
                )
                return
            }
            // 1002 = behind live window
            if (errorCode == 1002) {
                // Behind-live-window errors go straight to recovery on the same stream, never to a
                // fallback URL.
                scheduleLiveRecovery("behind_live_window", error)
                return
            }
            // A fallback exists only when a later URL remains. With 3 URLs, index 0 gives
            // lastIndex 2, so true; index 2 gives false. An empty list has lastIndex -1, so false.
            val hasFallback = activeStreamIndex.intValue < playbackTarget.streamUrls.lastIndex
            if (
                classification.allowsFallback &&
                shouldTryNextLiveStream(
                    errorCode = errorCode,
                    hasFallback = hasFallback,
                )
            ) {
                // currentIndex is logged as the index being moved to. Moving from 0 with 3 URLs
                // logs 1 of 3.
                LivePlaybackDiagnostics.logFallback(
                    request = playbackRequest,
                    streamUrl = activeStreamUrl,
                    currentIndex = activeStreamIndex.intValue + 1,
                    totalCount = playbackTarget.streamUrls.size,
                )
                // This listener only advances the index and notifies the view model. It does not
                // load the next URL itself.
                activeStreamIndex.intValue = activeStreamIndex.intValue + 1
                viewModel.onFallbackStreamStarted()
            } else {
                // With no allowed fallback, recovery restarts on the same stream index with a
                // generic reason.
                scheduleLiveRecovery("player_error_${error.errorCodeName}", error)
            }
            return
        }

        // VOD classification uses only this error and its own status. No failure is carried over
        // from earlier errors as it is on the live path.
        LivePlaybackDiagnostics.logVodDecoderError(playbackRequest, activeStreamUrl, error)
        val responseCode = error.providerHttpStatus() ?: ProviderPlaybackHttpErrorTracker.recentHttpStatus(
            owner = player,
            sourceId = listenerRequest?.sourceId,
            mediaId = listenerMediaId,
            streamUrl = listenerStreamUrl,
        )
        val classification = PlaybackFailureClassifier.classify(
            error = error,
            providerHttpStatus = responseCode,
            refreshAfterMs = playbackRequest?.streamUrlExpiresAtEpochMillis,
        )
        LivePlaybackDiagnostics.logFailureClassification(
            request = playbackRequest,
            streamUrl = activeStreamUrl,
            classification = classification,
        )
        // Same bounds rule as the live path: the last URL has no fallback.
        val hasFallback = activeStreamIndex.intValue < playbackTarget.streamUrls.lastIndex
        if (
            classification.allowsFallback &&
            shouldTryNextVodStream(
                errorCode = errorCode,
                hasFallback = hasFallback,
            )
        ) {
            // When a fallback is taken, the view model's retry counting is skipped for this error.
            LivePlaybackDiagnostics.logFallback(
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                currentIndex = activeStreamIndex.intValue + 1,
                totalCount = playbackTarget.streamUrls.size,
            )
            activeStreamIndex.intValue = activeStreamIndex.intValue + 1
            viewModel.onFallbackStreamStarted()
            return
        }
        // A null result means no retry will happen: attempts are exhausted or recovery is not
        // allowed. A non-null result is the number of the retry attempt to run.
        val retryAttempt = viewModel.onPlayerError(
            error = error,
            maxRetryAttempts = maxRetryAttempts,
            httpStatus = responseCode,
            countAttempt = classification.allowsRecovery,
        )
        // With no retry left, the recovery failure and the graceful failure are both logged under
        // the same reason, and no retry request is published.
        if (retryAttempt == null) {
            if (isVodPlayback) {
                LivePlaybackDiagnostics.logVodRecoveryFailed(
                    request = playbackRequest,
                    streamUrl = activeStreamUrl,
                    reason = "player_error_${error.errorCodeName}_no_retry_left",
                )
                LivePlaybackDiagnostics.logVodPlaybackGracefulFailure(
                    request = playbackRequest,
                    streamUrl = activeStreamUrl,
                    reason = "player_error_${error.errorCodeName}_no_retry_left",
                )
                return
            }
            LivePlaybackDiagnostics.logNoRetryLeft(playbackRequest, activeStreamUrl, maxRetryAttempts)
        } else {
            // The id is incremented before the request is built, so each published request is
            // distinct even when two retries share an attempt number. For example, id 4 becomes 5
            // and the request carries 5. The delay travels in the request; this listener does not
            // wait.
            playerErrorRetryRequestId.longValue = playerErrorRetryRequestId.longValue + 1L
            pendingPlayerErrorRetry.value = PlayerErrorRetryRequest(
                id = playerErrorRetryRequestId.longValue,
                attempt = retryAttempt,
                errorCodeName = error.errorCodeName,
                delayMillis = retryDelayMillis,
                isVodPlayback = isVodPlayback,
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                mediaId = playbackTarget.mediaId,
                livePlaybackStartedAtMillis = livePlaybackStartedAtMillis,
            )
        }
    }

    // Marks the first frame for the active mode, resets progress tracking, tells the view model a
    // frame exists, and finally reports stable for both modes.
    override fun onRenderedFirstFrame() {
        if (
            !isCurrentListenerEvent(
                disposed = disposed,
                isCurrentPlaybackEvent = isCurrentPlaybackEvent,
                listenerRequest = listenerRequest,
                listenerStreamUrl = listenerStreamUrl,
                listenerMediaId = listenerMediaId,
            )
        ) {
            return
        }
        if (!isVodPlayback) {
            val now = System.currentTimeMillis()
            // The watchdog uses the monotonic elapsedRealtime clock, while progress and load
            // timestamps use wall-clock milliseconds. The two are never mixed in one calculation.
            liveVideoFrameWatchdog.markFrame(SystemClock.elapsedRealtime())
            // Only the live watchdog has its compatibility escalation reset. The VOD watchdog is
            // only marked.
            liveVideoFrameWatchdog.resetCompatibilityEscalation()
            liveFirstFrameRendered.value = true
            // Clearing the retained failure means the next live error is classified on its own,
            // not merged with failures from before this frame.
            lastLiveRecoveryFailure.value = null
            liveLastObservedPositionMillis.longValue = player.currentPosition.coerceAtLeast(0L)
            liveLastProgressAtMillis.longValue = now
            liveRecoveryAttempt.intValue = 0
            // State is pushed again with renderedFrame true, because earlier playing or ready
            // callbacks may have reported false before any frame existed.
            viewModel.onPlaybackStateChanged(
                player.playbackState,
                player.isPlaying,
                true,
            )
            // Time to first frame is measured from liveLoadStartedAtMillis to now.
            LivePlaybackDiagnostics.logFirstFrameRendered(
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                elapsedMs = now - liveLoadStartedAtMillis.longValue,
            )
            // The quality badge is learned from the live track at the moment the first frame
            // appears.
            learnLiveQualityBadge(currentLiveVideoTrackInfo())
        } else {
            val now = System.currentTimeMillis()
            vodVideoFrameWatchdog.markFrame(SystemClock.elapsedRealtime())
            vodFirstFrameRendered.value = true
            vodLastObservedPositionMillis.longValue = player.currentPosition.coerceAtLeast(0L)
            vodLastProgressAtMillis.longValue = now
            // The VOD recovery counter is read here but not reset, unlike the live counter above.
            if (vodRecoveryAttempt.intValue > 0) {
                LivePlaybackDiagnostics.logVodRecoverySuccess(
                    request = playbackRequest,
                    streamUrl = activeStreamUrl,
                    action = "first_frame_after_recovery",
                )
            }
            viewModel.onPlaybackStateChanged(
                player.playbackState,
                player.isPlaying,
                true,
            )
            LivePlaybackDiagnostics.logVodFirstFrameRendered(
                request = playbackRequest,
                streamUrl = activeStreamUrl,
                elapsedMs = now - vodLoadStartedAtMillis.longValue,
            )
        }
        // Reported after the first frame in both modes, whether or not the player is currently
        // playing.
        reportPlaybackStable("first_frame_${playbackTarget.mediaId}")
    }
}
