/*
 * Wraps a `() -> Unit` action that calls `PlayerScreenRuntime$openAudioSubtitleMenu` with fourteen
 * captured values. These are the playback flag, request, view model and target, plus the overlay,
 * menu and interaction-id state holders. The holders are passed as objects rather than read
 * values, so the callee works with whatever they contain when the action fires, and can write
 * through the mutable ones.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel

/** Opens the audio and subtitle menu of the player screen. */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x22(
    private val isVodPlayback: Boolean,
    private val playbackRequest: PlaybackRequest,
    private val viewModel: PlayerViewModel,
    private val recentOverlayVisibleDelegate: MutableState<Boolean>,
    private val recentPlaybackErrorDelegate: MutableState<*>,
    private val liveInfoOverlayVisibleDelegate: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlayDelegate: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestIdDelegate: MutableIntState,
    private val liveInfoOverlayRequestIdDelegate: MutableIntState,
    private val playbackTarget: PlayerTarget,
    private val pendingInitialLiveInfoOverlayStartedAtMillisDelegate: MutableLongState,
    private val vodAudioMenuVisibleDelegate: MutableState<Boolean>,
    private val vodSubtitleMenuVisibleDelegate: MutableState<Boolean>,
    private val selectOverlayInteractionIdDelegate: MutableIntState,
) : () -> Unit {

    /**
     * Has no parameters, and each call forwards the same captured references again; no result is
     * returned to the caller.
     */
    override fun invoke() {
        // Arguments follow this callee's order, which places playbackTarget after the two id
        // holders, unlike the recent-channels action. Five MutableState<Boolean> and three
        // MutableIntState holders share types, so a swap compiles silently.
        // recentPlaybackErrorDelegate is star-projected, so its element type is not checked here.
        `PlayerScreenRuntime$openAudioSubtitleMenu`(
            isVodPlayback,
            playbackRequest,
            viewModel,
            recentOverlayVisibleDelegate,
            recentPlaybackErrorDelegate,
            liveInfoOverlayVisibleDelegate,
            pendingInitialLiveInfoOverlayDelegate,
            liveInfoOverlayTimerRequestIdDelegate,
            liveInfoOverlayRequestIdDelegate,
            playbackTarget,
            pendingInitialLiveInfoOverlayStartedAtMillisDelegate,
            vodAudioMenuVisibleDelegate,
            vodSubtitleMenuVisibleDelegate,
            selectOverlayInteractionIdDelegate,
        )
    }
}
