package com.nordavex.nerdypopcorn.ui

import androidx.media3.exoplayer.ExoPlayer
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import k9.m_2
import n4.b1_2
import n4.d1_2
import n4.g_2
import n4.u1_2
import n4.w0_2
import r0.a1_2
import r0.p2_2
import r0.y0_2
import r0.z0_2
import ub.CoroutineScope
import ub.launch

/**
 * Player listener that keeps shared player state, usage recording, the live return point and
 * pending recent channel records in step with playback.
 */
class NerdyPopcornAppNerdyPopcornAppListenerClosure25x1x1(
    private val sharedPlayer: ExoPlayer,
    private val sharedPlayerPlaybackState: y0_2,
    private val sharedPlayerPlayWhenReady: a1_2,
    private val sharedPlayerHasMediaItem: a1_2,
    private val appContainer: NerdyPopcornAppContainer,
    private val latestPlaybackRequestForReturn: p2_2,
    private val appScope: CoroutineScope,
    private val currentPlayingChannelId: a1_2,
    private val pendingRecentChannelRecordKey: a1_2,
    private val recentChannelRecordJob: a1_2,
    private val recentChannelPlaybackSessionId: z0_2
) : b1_2 {
    override fun onEvents(player: d1_2, events: n4.a1_2) {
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
        // Only the start of playback records a return point; pausing or stopping does not.
        if (!isPlaying) return
        val request = latestPlaybackRequest(latestPlaybackRequestForReturn) ?: return
        // Only normal live requests are remembered as the place to return to.
        if (!isNormalLivePlaybackRequest(request)) {
            return
        }
        // Launched on the app scope so the listener callback does not wait for the repository
        // write.
        appScope.launch {
            appContainer.channelLibraryRepository.rememberLivePlaybackReturn(
                sourceId = request.sourceId,
                channel = request.channel,
                playedAtMillis = System.currentTimeMillis(),
                guideContext = request.guideContext
            )
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // 2 is the buffering state
        appContainer.appUsageRecorder.onBufferingChanged(playbackState == 2)
    }

    /**
     * Every player error is counted for usage, even a stale one that leaves the pending record in
     * place.
     */
    override fun onPlayerError(error: w0_2) {
        appContainer.appUsageRecorder.onPlaybackError()

        val errorChannelId = (sharedPlayer as g_2).l()?.a_3
        val currentChannelId = currentPlayingChannelId(currentPlayingChannelId)
        // An error from a media item other than the active channel leaves the pending record alone.
        if (errorChannelId != null && currentChannelId != null && errorChannelId != currentChannelId) {
            // The stale error is logged only when a record is actually pending, to avoid noise.
            if (pendingRecentChannelRecordKey(pendingRecentChannelRecordKey) != null) {
                TextJoiner.appendAndLog(
                    m_2.t(
                        "recent skipped reason=stale_playback_error errorMediaId=",
                        errorChannelId,
                        " activeChannelId=",
                        currentChannelId,
                        " error="
                    ),
                    error.a(),
                    "NP_RECENTS"
                )
            }
            return
        }

        // Reached when either id is unknown or both match; the error code goes into the reason for
        // the log.
        cancelPendingRecentChannelRecord(
            pendingRecentChannelRecordKey = pendingRecentChannelRecordKey,
            recentChannelRecordJob = recentChannelRecordJob,
            recentChannelPlaybackSessionId = recentChannelPlaybackSessionId,
            reason = "playback_error_${error.a()}"
        )
    }

    override fun onTracksChanged(tracks: u1_2) = Unit
}
