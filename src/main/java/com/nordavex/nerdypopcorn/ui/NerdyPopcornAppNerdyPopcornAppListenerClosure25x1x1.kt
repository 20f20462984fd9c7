/*
 * Player listener for the shared ExoPlayer that ties playback events to app state. Every batch of
 * events refreshes the Compose states that mirror playback state, playWhenReady and whether a
 * media item is present. Playing and buffering changes feed appUsageRecorder. When playback starts
 * on a normal live request, the channel is saved as the live return point on appScope. A player
 * error cancels the pending recent-channel record unless the error came from a media item other
 * than the active channel.
 */
package com.nordavex.nerdypopcorn.ui

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NerdyPopcornAppNerdyPopcornAppListenerClosure25x1x1(
    private val sharedPlayer: ExoPlayer,
    private val sharedPlayerPlaybackState: MutableIntState,
    private val sharedPlayerPlayWhenReady: MutableState<Boolean>,
    private val sharedPlayerHasMediaItem: MutableState<Boolean>,
    private val appContainer: NerdyPopcornAppContainer,
    private val latestPlaybackRequestForReturn: State<PlaybackRequest?>,
    private val appScope: CoroutineScope,
    private val currentPlayingChannelId: MutableState<String?>,
    private val pendingRecentChannelRecordKey: MutableState<String?>,
    private val recentChannelRecordJob: MutableState<Job?>,
    private val recentChannelPlaybackSessionId: MutableLongState
) : Player.Listener {
    /**
     * Runs for every batch of events, so the mirrored states are refreshed whatever changed.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        updateSharedPlayerBackState(
            sharedPlayer = sharedPlayer,
            sharedPlayerPlaybackState = sharedPlayerPlaybackState,
            sharedPlayerPlayWhenReady = sharedPlayerPlayWhenReady,
            sharedPlayerHasMediaItem = sharedPlayerHasMediaItem,
            player = player
        )
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        appContainer.appUsageRecorder.onIsPlayingChanged(isPlaying)
        // A pause or stop is passed to the usage recorder, and the return point is saved only when
        // playback starts.
        if (!isPlaying) return
        // Nothing is saved when there is no latest request or when the request is not a normal
        // live one.
        val request = latestPlaybackRequest(latestPlaybackRequestForReturn) ?: return
        if (!isNormalLivePlaybackRequest(request)) {
            return
        }
        // Launched in appScope so the callback returns at once, and the wall-clock time is read
        // when the coroutine runs.
        appScope.launch {
            appContainer.channelLibraryRepository.rememberLivePlaybackReturn(
                sourceKey = request.sourceId,
                channel = request.channel,
                watchedAtMillis = System.currentTimeMillis(),
                guideContext = request.guideContext
            )
        }
    }

    /**
     * This is called on each state change, so moving out of buffering reports false.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        // 2 is the buffering state
        appContainer.appUsageRecorder.onBufferingChanged(playbackState == 2)
    }

    override fun onPlayerError(error: PlaybackException) {
        appContainer.appUsageRecorder.onPlaybackError()

        // The mediaId of the player's current item is compared with the tracked channel id.
        val errorChannelId = sharedPlayer.currentMediaItem?.mediaId
        val currentChannelId = currentPlayingChannelId(currentPlayingChannelId)
        // An error from a media item other than the active channel leaves the pending record alone.
        if (errorChannelId != null && currentChannelId != null && errorChannelId != currentChannelId) {
            // A stale error is logged only when a record was pending, and in either case nothing
            // is cancelled.
            if (pendingRecentChannelRecordKey(pendingRecentChannelRecordKey) != null) {
                Log.i(
                    "NP_RECENTS",
                    "recent skipped reason=stale_playback_error errorMediaId=$errorChannelId " +
                        "activeChannelId=$currentChannelId error=${error.errorCodeName}"
                )
            }
            return
        }

        // Errors for the active channel, or errors where either id is null, cancel the pending
        // record, with the error code name in the reason.
        cancelPendingRecentChannelRecord(
            pendingRecentChannelRecordKey = pendingRecentChannelRecordKey,
            recentChannelRecordJob = recentChannelRecordJob,
            recentChannelPlaybackSessionId = recentChannelPlaybackSessionId,
            reason = "playback_error_${error.errorCodeName}"
        )
    }

    override fun onTracksChanged(tracks: Tracks) = Unit
}
