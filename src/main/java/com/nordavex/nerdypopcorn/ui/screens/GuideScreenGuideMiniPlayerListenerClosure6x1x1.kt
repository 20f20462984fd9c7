/*
 * Turns Media3 player events for the guide preview into view-model updates, diagnostics logs,
 * stability reports, quality-badge learning and error recovery. Every callback first passes the
 * disposed flag, its own captured request and the latest request to isCurrentListenerEvent, and
 * returns early if that check fails. The constructor receives Compose state holders that it shares
 * with the code that created it, so buffering, ready and progress timestamps, the first-frame flag
 * and the recovery attempt count are read and written here and seen there too. A first rendered
 * frame resets the retry state, and a player error hands the shared counters and a job holder to
 * scheduleRecovery.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.player.LivePlaybackDiagnostics
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerTrackInspector
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize

// Player listener of the guide preview; events are ignored once disposed or when the request is stale.
class GuideScreenGuideMiniPlayerListenerClosure6x1x1(
    private val playerViewModel: PlayerViewModel,
    private val player: Player,
    private val listenerRequest: PlaybackRequest?,
    private val disposed: AtomicReference<Boolean?>,
    private val latestPlaybackRequestDelegate: State<PlaybackRequest?>,
    private val firstFrameRenderedDelegate: MutableState<Boolean>,
    private val bufferingStartedAtMillisDelegate: MutableLongState,
    private val readyStartedAtMillisDelegate: MutableLongState,
    private val lastProgressAtMillisDelegate: MutableLongState,
    private val recoveryAttemptDelegate: MutableState<Int>,
    private val onPlaybackStable: (String) -> Unit,
    private val playbackStableReportedDelegate: MutableState<Boolean>,
    private val lastObservedPositionMillisDelegate: MutableLongState,
    private val frameRenderedAfterGuideAttachDelegate: MutableState<Boolean>,
    private val lastRecoveryFailureDelegate: MutableState<Any?>,
    private val loadStartedAtMillisDelegate: MutableLongState,
    private val playbackRequest: PlaybackRequest?,
    private val liveQualityBadgeRepository: LiveQualityBadgeRepository,
    private val coroutineScope: CoroutineScope,
    private val lastLearnedLiveQualityFormatKeyDelegate: MutableState<Any?>,
    private val maxRetryAttempts: Int,
    private val guideRecoverySurfaceOwner: Any?,
    private val retryDelayMillis: Long,
    private val recoveryJobDelegate: MutableState<Job?>,
    private val playbackStartedAtMillisDelegate: MutableLongState,
    private val restartRequestDelegate: MutableState<Any?>,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (!isCurrentListenerEvent(disposed, listenerRequest, latestPlaybackRequestDelegate)) {
            return
        }
        // The state is forwarded before any local bookkeeping, so the view model also sees the
        // buffering transitions that return early below.
        playerViewModel.onPlaybackStateChanged(
            playbackState = playbackState,
            playWhenReady = player.playWhenReady,
        )
        val currentRequest = listenerRequest
        // Each event takes one timestamp, so every start or progress time it stores shares the
        // same clock reading.
        val now = System.currentTimeMillis()
        if (currentRequest != null) {
            // Buffered-ahead is bufferedPosition minus currentPosition, floored at 0. For example,
            // buffered 12000 and current 12500 logs 0 rather than -500.
            LivePlaybackDiagnostics.logStateChanged(
                currentRequest,
                currentRequest.streamUrl,
                playbackState,
                player.playWhenReady,
                player.isPlaying,
                (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L),
                player.currentPosition.coerceAtLeast(0L),
            )
        }
        // 2 = buffering
        if (playbackState == 2 && bufferingStartedAtMillisDelegate.longValue == 0L) {
            // Zero means no buffering episode is open. A repeat buffering report while one is open
            // skips this block and, not being state 3, changes nothing else.
            bufferingStartedAtMillisDelegate.longValue = now
            if (currentRequest != null) {
                LivePlaybackDiagnostics.logBufferingStarted(currentRequest, currentRequest.streamUrl)
            }
            return
        }
        // 3 = ready
        if (playbackState == 3) {
            // The ready time is set only while the value is zero, so later ready reports keep the
            // first ready time.
            if (readyStartedAtMillisDelegate.longValue == 0L) {
                readyStartedAtMillisDelegate.longValue = now
            }
            // A player that is ready and meant to play but has not yet drawn a frame is still
            // reported to the view model as loading.
            if (player.playWhenReady && !firstFrameRenderedDelegate.value) {
                playerViewModel.onPlaybackLoading()
            }
            // This closes an open buffering episode. For example, buffering starting at 10000 and
            // ready at 11800 logs durationMs 1800, then the zero frees the slot for the next
            // buffering.
            if (bufferingStartedAtMillisDelegate.longValue > 0L) {
                if (currentRequest != null) {
                    LivePlaybackDiagnostics.logBufferingEnded(
                        request = currentRequest,
                        streamUrl = currentRequest.streamUrl,
                        durationMs = now - bufferingStartedAtMillisDelegate.longValue,
                    )
                }
                bufferingStartedAtMillisDelegate.longValue = 0L
            }
            // Progress time and the retry counter are refreshed only when the player is playing
            // and a frame has been drawn, so a paused or frameless ready state leaves recovery
            // attempts untouched.
            if (player.isPlaying && firstFrameRenderedDelegate.value) {
                lastProgressAtMillisDelegate.longValue = now
                recoveryAttemptDelegate.value = 0
            }
        }
    }

    override fun onRenderedFirstFrame() {
        if (!isCurrentListenerEvent(disposed, listenerRequest, latestPlaybackRequestDelegate)) {
            return
        }
        val currentRequest = listenerRequest
        val now = System.currentTimeMillis()
        // Both frame flags change here, and firstFrameRenderedDelegate gates the loading, progress
        // and stability logic in the other callbacks.
        firstFrameRenderedDelegate.value = true
        frameRenderedAfterGuideAttachDelegate.value = true
        // A drawn frame counts as recovery: the last failure is cleared, the progress baseline
        // moves to the current position and time, and the attempt count returns to 0.
        lastRecoveryFailureDelegate.value = null
        lastObservedPositionMillisDelegate.longValue = player.currentPosition.coerceAtLeast(0L)
        lastProgressAtMillisDelegate.longValue = now
        recoveryAttemptDelegate.value = 0
        // The player's current state is sent again now that the first-frame flag is true.
        playerViewModel.onPlaybackStateChanged(
            playbackState = player.playbackState,
            playWhenReady = player.playWhenReady,
        )
        if (currentRequest != null) {
            // Time to first frame is measured from the load start held in shared state. For
            // example, a load at 5000 and a frame at 7300 log elapsedMs 2300.
            LivePlaybackDiagnostics.logFirstFrameRendered(
                request = currentRequest,
                streamUrl = currentRequest.streamUrl,
                elapsedMs = now - loadStartedAtMillisDelegate.longValue,
            )
        }
        // For example, the source for channel id 42 is guide_preview_first_frame_42, and it ends
        // in none when there is no request or channel.
        reportPlaybackStable(
            onPlaybackStable = onPlaybackStable,
            reportedGuard = playbackStableReportedDelegate,
            source = "guide_preview_first_frame_${listenerRequest?.channel?.id ?: "none"}",
        )
        // Track info is read from the player here, while the track and size callbacks pass in the
        // info they just computed.
        learnLiveQualityBadge(
            player = player,
            playbackRequest = playbackRequest,
            liveQualityBadgeRepository = liveQualityBadgeRepository,
            coroutineScope = coroutineScope,
            firstFrameRenderedDelegate = firstFrameRenderedDelegate,
            lastLearnedLiveQualityFormatKeyDelegate = lastLearnedLiveQualityFormatKeyDelegate,
            trackInfo = player.currentLiveVideoTrackInfo(),
        )
    }

    override fun onTracksChanged(tracks: Tracks) {
        if (!isCurrentListenerEvent(disposed, listenerRequest, latestPlaybackRequestDelegate)) {
            return
        }
        // Width and height come from the player's current video size. Each passes through
        // knownVideoDimensionOrNull before the inspector picks the selected track.
        val trackInfo = PlayerTrackInspector.selectedVideoTrack(
            tracks,
            player.videoSize.width.knownVideoDimensionOrNull(),
            player.videoSize.height.knownVideoDimensionOrNull(),
        )
        // The view model gets the track info on every track change, even before a first frame, and
        // badge learning runs after it.
        playerViewModel.onVideoTrackInfoChanged(trackInfo)
        learnLiveQualityBadge(
            player = player,
            playbackRequest = playbackRequest,
            liveQualityBadgeRepository = liveQualityBadgeRepository,
            coroutineScope = coroutineScope,
            firstFrameRenderedDelegate = firstFrameRenderedDelegate,
            lastLearnedLiveQualityFormatKeyDelegate = lastLearnedLiveQualityFormatKeyDelegate,
            trackInfo = trackInfo,
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (!isCurrentListenerEvent(disposed, listenerRequest, latestPlaybackRequestDelegate)) {
            return
        }
        // Like onTracksChanged but with the sources swapped: size comes from the event and tracks
        // from the player, so either kind of change produces the same track info.
        val trackInfo = PlayerTrackInspector.selectedVideoTrack(
            player.currentTracks,
            videoSize.width.knownVideoDimensionOrNull(),
            videoSize.height.knownVideoDimensionOrNull(),
        )
        playerViewModel.onVideoTrackInfoChanged(trackInfo)
        learnLiveQualityBadge(
            player = player,
            playbackRequest = playbackRequest,
            liveQualityBadgeRepository = liveQualityBadgeRepository,
            coroutineScope = coroutineScope,
            firstFrameRenderedDelegate = firstFrameRenderedDelegate,
            lastLearnedLiveQualityFormatKeyDelegate = lastLearnedLiveQualityFormatKeyDelegate,
            trackInfo = trackInfo,
        )
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (!isCurrentListenerEvent(disposed, listenerRequest, latestPlaybackRequestDelegate)) {
            return
        }
        // isRenderingVideo is the first-frame flag, not the isPlaying value, so playback without a
        // drawn frame is not reported as rendering.
        playerViewModel.onIsPlayingChanged(
            isPlaying = isPlaying,
            isRenderingVideo = firstFrameRenderedDelegate.value,
        )
        // Playing without a drawn frame is not treated as stable and does not move the progress
        // baseline.
        if (isPlaying && firstFrameRenderedDelegate.value) {
            reportPlaybackStable(
                onPlaybackStable = onPlaybackStable,
                reportedGuard = playbackStableReportedDelegate,
                source = "guide_preview_is_playing_${listenerRequest?.channel?.id ?: "none"}",
            )
            val now = System.currentTimeMillis()
            // The position and time baseline is refreshed whenever playback resumes with frames.
            lastObservedPositionMillisDelegate.longValue = player.currentPosition.coerceAtLeast(0L)
            lastProgressAtMillisDelegate.longValue = now
            if (firstFrameRenderedDelegate.value) {
                recoveryAttemptDelegate.value = 0
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (!isCurrentListenerEvent(disposed, listenerRequest, latestPlaybackRequestDelegate)) {
            return
        }
        val currentRequest = listenerRequest
        if (currentRequest != null) {
            LivePlaybackDiagnostics.logError(currentRequest, currentRequest.streamUrl, error)
        }
        // Recovery takes playbackRequest rather than the listener's captured request, along with
        // the retry limit, delay, attempt counter and job holder. The reason embeds the Media3
        // error code name, for example guide_preview_player_error_ERROR_CODE_IO_UNSPECIFIED.
        scheduleRecovery(
            request = playbackRequest,
            player = player,
            maxRetryAttempts = maxRetryAttempts,
            guideRecoverySurfaceOwner = guideRecoverySurfaceOwner,
            playerViewModel = playerViewModel,
            retryDelayMillis = retryDelayMillis,
            coroutineScope = coroutineScope,
            recoveryJobDelegate = recoveryJobDelegate,
            lastRecoveryFailureDelegate = lastRecoveryFailureDelegate,
            recoveryAttemptDelegate = recoveryAttemptDelegate,
            playbackStartedAtMillisDelegate = playbackStartedAtMillisDelegate,
            latestPlaybackRequestDelegate = latestPlaybackRequestDelegate,
            restartRequestDelegate = restartRequestDelegate,
            reason = "guide_preview_player_error_${error.errorCodeName}",
            error = error,
        )
    }
}
