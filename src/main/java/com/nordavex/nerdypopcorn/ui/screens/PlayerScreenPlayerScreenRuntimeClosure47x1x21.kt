/*
 * Wraps a `() -> Unit` action that calls `PlayerScreenRuntime$openRecentChannelsOverlay` with
 * sixteen values fixed when the instance is built. The flags, view model, request, target and
 * player are held as references. The state holders let the callee read current values and write
 * back through the mutable ones, so one instance keeps working across recompositions that only
 * change those holders' contents.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.player.PlayerViewModel

/** Opens the recent channels overlay of the player screen. */
internal class PlayerScreenPlayerScreenRuntimeClosure47x1x21(
    private val fullAccessEnabled: Boolean,
    private val redesignedLiveControlsEnabled: Boolean,
    private val viewModel: PlayerViewModel,
    private val playbackRequest: PlaybackRequest,
    private val isVodPlayback: Boolean,
    private val playbackTarget: PlayerTarget,
    private val stateDelegate: State<*>,
    private val player: Player,
    private val recentOverlayVisibleDelegate: MutableState<Boolean>,
    private val recentPlaybackErrorDelegate: MutableState<*>,
    private val liveInfoOverlayVisibleDelegate: MutableState<Boolean>,
    private val pendingInitialLiveInfoOverlayDelegate: MutableState<Boolean>,
    private val liveInfoOverlayTimerRequestIdDelegate: MutableIntState,
    private val liveInfoOverlayRequestIdDelegate: MutableIntState,
    private val pendingInitialLiveInfoOverlayStartedAtMillisDelegate: MutableLongState,
    private val liveControlsLayerDelegate: MutableState<*>,
) : () -> Unit {

    /**
     * Takes no input, so everything the callee needs comes from the constructor, and a changed
     * flag such as fullAccessEnabled or redesignedLiveControlsEnabled needs a new instance before
     * the callee sees it.
     */
    override fun invoke() {
        // Several arguments share a type, namely three MutableState<Boolean> holders and two
        // MutableIntState holders, so swapping two of them still compiles but would hand the
        // callee the wrong overlay flag or request id.
        `PlayerScreenRuntime$openRecentChannelsOverlay`(
            fullAccessEnabled,
            redesignedLiveControlsEnabled,
            viewModel,
            playbackRequest,
            isVodPlayback,
            playbackTarget,
            stateDelegate,
            player,
            recentOverlayVisibleDelegate,
            recentPlaybackErrorDelegate,
            liveInfoOverlayVisibleDelegate,
            pendingInitialLiveInfoOverlayDelegate,
            liveInfoOverlayTimerRequestIdDelegate,
            liveInfoOverlayRequestIdDelegate,
            pendingInitialLiveInfoOverlayStartedAtMillisDelegate,
            liveControlsLayerDelegate,
        )
    }
}
