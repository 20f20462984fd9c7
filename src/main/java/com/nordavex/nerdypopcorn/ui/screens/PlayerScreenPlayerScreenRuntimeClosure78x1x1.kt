/*
 * Runs as a suspend block that asks the live TV repository for a playback request for one channel,
 * then either switches playback to it or records an error. The two MutableState fields are shared
 * with the caller's UI: success closes the recent-channels overlay, and failure sets the error
 * text.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

// Starts playback of a channel picked from the recent-channels overlay.
internal class PlayerScreenPlayerScreenRuntimeClosure78x1x1(
    private val repository: LiveTvRepository,
    private val channel: Channel,
    private val viewModel: PlayerViewModel,
    private val onReplacePlaybackRequest: (PlaybackRequest) -> Unit,
    private val guideContext: LiveGuideContext?,
    private val recentOverlayVisible: MutableState<Boolean>,
    private val recentPlaybackError: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.createPlaybackRequest(channel)
            .onSuccess { playbackRequest ->
                recentOverlayVisible.value = false
                viewModel.hideOverlay()
                DataUtils.logDebug("recent_channel_playback_started channelId=", channel.id, "PlayerScreen")
                // The copy replaces the request's guide context with the one passed in, so a null
                // guideContext clears any context the repository attached.
                onReplacePlaybackRequest(
                    playbackRequest.copy(
                        guideContext = guideContext
                    )
                )
            }
            .onFailure { reason ->
                recentPlaybackError.value = reason.message ?: "Unable to play channel."
                // The log falls back to "unknown", while the error text set above falls back to a
                // different message.
                Log.w("PlayerScreen", "recent_channel_playback_failed channelId=${channel.id} reason=${reason.message ?: "unknown"}", reason)
            }
    }
}
