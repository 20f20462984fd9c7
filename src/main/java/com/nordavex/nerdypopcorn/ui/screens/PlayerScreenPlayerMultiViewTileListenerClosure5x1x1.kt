/*
 * Updates the Compose state that one multiview tile's UI reads, in response to that tile's
 * ExoPlayer events. Errors are classified and logged, then resolved in this order: switch to
 * another stream URL candidate if one is chosen, otherwise request a budgeted reload, otherwise
 * mark recovery stopped. Reaching READY clears the error, the pending reload and the stopped flag.
 * ENDED requests a reload. Track changes stop the tile when no video format has a size allowed in
 * multiview.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.StuckPlayerException
import androidx.media3.exoplayer.ExoPlayer
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.LivePlaybackDiagnostics
import com.nordavex.nerdypopcorn.player.PlaybackError
import com.nordavex.nerdypopcorn.player.PlaybackFailureClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.stopNppPlayback
import com.nordavex.nerdypopcorn.player.toPlaybackError

/**
 * requestTileReload receives recoveryBudget together with this tile's index, its reload timestamp,
 * its stopped flag and its resolution-blocked flag.
 */
class PlayerScreenPlayerMultiViewTileListenerClosure5x1x1(
    internal val tilePlayer: ExoPlayer,
    internal val index: Int,
    internal val tileResolutionBlocked: MutableState<Boolean>,
    internal val tileLabel: String,
    internal val tilePlaybackState: MutableIntState,
    internal val tilePlaybackError: MutableState<PlaybackError?>,
    internal val pendingTileReloadAt: MutableState<Long?>,
    internal val tileRecoveryStopped: MutableState<Boolean>,
    internal val recoveryBudget: MultiViewRecoveryBudget,
    internal val request: PlaybackRequest,
    internal val streamUrlCandidates: List<String>,
    internal val activeStreamCandidateIndex: MutableIntState,
) : Player.Listener {
        /**
         * Logs only and changes no state.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            Log.d(
                "PlayerScreen",
                "multiview_tile_is_playing tile=$index channel=$tileLabel isPlaying=$isPlaying",
            )
        }

        override fun onPlaybackStateChanged(state: Int) {
            tilePlaybackState.intValue = state
            // READY means playback has recovered, so the error, scheduled reload and stopped flag
            // left by earlier failures are reset.
            if (state == Player.STATE_READY) {
                tilePlaybackError.value = null
                pendingTileReloadAt.value = null
                tileRecoveryStopped.value = false
            }
            Log.d(
                "PlayerScreen",
                "multiview_tile_state tile=$index channel=$tileLabel " +
                        "state=${state.toMultiViewStateName()} playWhenReady=${tilePlayer.playWhenReady}",
            )
            // An ended stream takes the same reload path as errors and is tagged with its reason.
            if (state == Player.STATE_ENDED) {
                requestTileReload(recoveryBudget, index, pendingTileReloadAt, tileRecoveryStopped, tileResolutionBlocked, "live_stream_ended")
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            val recoveryCode = error.errorCode
            // This classification supplies the shown error, the HTTP status used for the candidate
            // choice and the retryable flag used for retries.
            val classified = NerdyErrorClassifier.classify(error, NerdyErrorArea.Playback)
            tilePlaybackError.value = classified.toPlaybackError(error)
            Log.w(
                "PlayerScreen",
                "multiview_tile_error tile=$index channel=$tileLabel code=$recoveryCode " +
                        "codeName=${error.errorCodeName} httpStatus=${classified.httpStatus ?: "none"}",
            )
            (error.cause as? StuckPlayerException)?.let { timeout ->
                Log.w(
                    "PlayerScreen",
                    "multiview_stuck tile=$index type=${timeout.stuckType} timeoutMs=${timeout.timeoutMs} " +
                            "bufferedMs=${tilePlayer.bufferedPosition} positionMs=${tilePlayer.currentPosition} " +
                            "loading=${tilePlayer.isLoading}",
                )
            }
            // Logs the URL in use, falling back to the request's URL when the candidate index is
            // out of range or the list is empty.
            LivePlaybackDiagnostics.logError(
                request = request,
                streamUrl = streamUrlCandidates.getOrNull(activeStreamCandidateIndex.intValue)
                    ?: request.streamUrl,
                error = error,
            )
            // Only allowsFallback from this result is used, as the preloaded-next-stream input
            // below.
            val classification = PlaybackFailureClassifier.classify(
                error = error,
                providerHttpStatus = classified.httpStatus,
                refreshAfterMs = request.streamUrlExpiresAtEpochMillis,
            )
            val nextCandidateIndex = nextMultiViewStreamCandidateIndex(
                currentIndex = activeStreamCandidateIndex.intValue,
                candidateCount = streamUrlCandidates.size,
                errorCode = recoveryCode,
                httpStatusCode = classified.httpStatus,
                preloadedNextStream = classification.allowsFallback,
            )
            // A non-null index means another candidate URL should be tried instead of reloading.
            if (nextCandidateIndex != null) {
                Log.w(
                    "PlayerScreen",
                    "multiview_tile_alternate_stream tile=$index code=${error.errorCodeName} " +
                            "candidate=${nextCandidateIndex + 1}/${streamUrlCandidates.size}",
                )
                // Switching candidates clears the error and pending reload, leaves the recovery
                // budget untouched, and returns before the retry logic.
                tilePlaybackError.value = null
                pendingTileReloadAt.value = null
                activeStreamCandidateIndex.intValue = nextCandidateIndex
                return
            }
            // ERROR_CODE_IO_UNSPECIFIED counts as having a fallback even when the classifier does
            // not mark the error retryable.
            val shouldRetry = multiViewPlaybackErrorShouldRetry(
                errorCode = recoveryCode,
                hasFallback = classified.retryable ||
                        recoveryCode == PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
            )
            if (shouldRetry) {
                requestTileReload(
                    recoveryBudget,
                    index,
                    pendingTileReloadAt,
                    tileRecoveryStopped,
                    tileResolutionBlocked,
                    "player_error_${error.errorCodeName}",
                    multiViewPlaybackRecoveryDelayMillis(recoveryCode, index),
                )
            } else {
                // With no retry, the tile is marked stopped and any scheduled reload is cancelled,
                // and a later READY clears the flag again.
                tileRecoveryStopped.value = true
                pendingTileReloadAt.value = null
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            val videoTracks = tracks.groups
                .filter { it.type == C.TRACK_TYPE_VIDEO }
            // Updates with no video group, such as audio-only or empty track lists, leave the tile
            // running.
            if (videoTracks.isEmpty()) return

            // Stop the tile when none of its video formats has a size allowed in multiview.
            val hasAcceptableStream = videoTracks.any { group ->
                (0 until group.length).any { formatIndex ->
                    val format = group.getTrackFormat(formatIndex)
                    // One allowed format is enough. For example, a group with one allowed
                    // rendition among several disallowed ones keeps the tile playing.
                    multiViewVideoSizeAllowed(format.width, format.height)
                }
            }
            if (!hasAcceptableStream) {
                // The blocked flag is set before playback stops, and the same flag is handed to
                // every requestTileReload call above.
                tileResolutionBlocked.value = true
                tilePlayer.stopNppPlayback()
                Log.i("PlayerScreen", "multiview_hd_required tile=$index")
            }
        }
    }
